/*
 * Shows a commercialist's plans, one row per PlanKomercijaliste. Each row holds an optional group,
 * a date range, the planned and achieved amounts, their difference and a percentage. The adapter
 * only displays the list given to the constructor; both list fields refer to it. Dates arrive as
 * yyyy-MM-dd strings and are rebuilt as dd.MM.yyyy for display.
 */
package com.pellevex.city.adapteri;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.modeli.PlanKomercijaliste;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.pomocne.Formater;

import java.text.DecimalFormat;
import java.util.List;

public class PlanKomercijalisteAdapter extends BaseAdapter {

    private List<PlanKomercijaliste> filtriranaLista;
    private List<PlanKomercijaliste> originalnaLista;
    private Context kontekst;
    public PlanKomercijalisteAdapter(Context kontekst, List<PlanKomercijaliste> planovi) {
        this.filtriranaLista = planovi;
        this.originalnaLista = planovi;
        this.kontekst = kontekst;
    }

    @Override
    public View getView(int i, View pogled, ViewGroup roditelj) {
        new Baza(kontekst);
        pogled = pogled == null ? LayoutInflater.from(kontekst).inflate(R.layout.stavka_plan_komercijaliste, roditelj, false) : pogled;

        PlanKomercijaliste planKomercijaliste = getItem(i);

        TextView grupa = pogled.findViewById(R.id.grupaPlan);
        TextView datumod = pogled.findViewById(R.id.datumodPlan);
        TextView datumdo = pogled.findViewById(R.id.datumdoPlan);
        TextView planiraniIznos = pogled.findViewById(R.id.planiraniIznosPlan);
        TextView ostvareniIznos = pogled.findViewById(R.id.ostvareniIznosPlan);
        TextView razlika = pogled.findViewById(R.id.razlikaPlan);
        TextView procenat = pogled.findViewById(R.id.procenatPlan);

        // Amounts use thousands grouping and two decimals, with the default locale's separators;
        // for example, 1500 shows as "1,500.00" and a percentage of 87.5 as "87.50%".
        DecimalFormat decimalniFormater = new DecimalFormat("###,##0.00");
        Formater.vratiFormaterDatuma();

        // yyyy-MM-dd -> dd.MM.yyyy
        String datumodString= planKomercijaliste.datumod.substring(8,10)+"."+planKomercijaliste.datumod.substring(5,7)+"."+planKomercijaliste.datumod.substring(0,4) ;
        // The end date goes through the same conversion. Both strings need at least 10 characters,
        // or substring throws StringIndexOutOfBoundsException.
        String datumdoString= planKomercijaliste.datumdo.substring(8,10)+"."+planKomercijaliste.datumdo.substring(5,7)+"."+planKomercijaliste.datumdo.substring(0,4) ;

        Log.e("datuuuuum" , datumdoString);

        // A null group hides the field; any other group shows it again on a recycled row.
        if(planKomercijaliste.grupa==null){
            grupa.setVisibility(View.GONE);
        }else{
            grupa.setVisibility(View.VISIBLE);
            grupa.setText(planKomercijaliste.grupa);
        }

        datumod.setText("Datum od:    "+datumodString);
        datumdo.setText("Do: "+datumdoString);
        // Planned amount gets a space before KM; the achieved amount and difference below are
        // appended to "KM" directly.
        planiraniIznos.setText(decimalniFormater.format(planKomercijaliste.planiraniIznos)+" KM");

        ostvareniIznos.setText(decimalniFormater.format(planKomercijaliste.ostvareniIznos)+ "KM");

        razlika.setText(decimalniFormater.format(planKomercijaliste.razlika)+ "KM");

        procenat.setText(decimalniFormater.format(planKomercijaliste.procenat)+ "%");




                return pogled;
    }


    @Override
    public int getCount() {
        return filtriranaLista.size();
    }

    @Override
    public PlanKomercijaliste getItem(int position) {
        return filtriranaLista.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the plan's sifra, not its position in the list.
        return filtriranaLista.get(i).sifra;
    }
}
