package com.pellevex.city.modeli;

/**
 * Jedna stavka plana komercijaliste (tabela plan_komercijaliste, json_plan_komercijaliste.php):
 * grupa, period (datumi yyyy-MM-dd), planirani i ostvareni iznos, razlika i procenat.
 */
public class PlanKomercijaliste {

    public int sifra;
    public String naziv;
    public String grupa;
    public String datumod;
    public String datumdo;
    public double planiraniIznos;
    public double ostvareniIznos;
    public double razlika;
    public double procenat;
}
