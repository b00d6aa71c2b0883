/*
 * Shows a fixed text about instalment purchases and a list of partner organisations in a
 * scrollable TextView under the shared logo. The text is set in code, so no loading step or error
 * path exists. isDestroyed is set on stop or destroy and cleared on resume.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevex.city.R;

public class KreditiranjeActivity extends Activity {

    public boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the flag is already set, the method returns before inflating the layout, and the
        // screen stays blank.
        if(isDestroyed){
            return;
        }
        // Must come before the lookups below, because both view ids live in this layout.
        setContentView(R.layout.activity_kreditiranje);
        ImageView logoImageView = findViewById(R.id.logoImageView);
        logoImageView.setImageResource(R.drawable.logo_genelec);
        TextView textView = findViewById(R.id.kreditiranjeTextView);
        // Replaces any text the layout declares. The embedded line breaks give one paragraph per
        // offer and one line per organisation.
        textView.setText(
                "Kupovina na rate Master i Visa Shopping karticama Nove Banke, Unicredit Banke i Raiffeisen banke.\n" +
                "\n" +
                "Kreditiranje preko sindikata od 2 do 12 mjesečnih rata.\n" +
                "\n" +
                "Spisak firmi sa kojima imamo ugovor:\n" +
                "\n" +
                "- DOM ZDRAVLJA Bijeljina\n" +
                "- ZEDP Elektro-Bijeljina AD\n" +
                "- Biblioteka Filip Višnjić\n" +
                "- Fakultet Poslovne Ekonomije\n" +
                "- Fond PIO RS\n" +
                "- JU VODE Srpske\n" +
                "- AD Komunalac\n" +
                "- KP Zelenilo i Čistoća , Šekovići\n" +
                "- Okružni privredni sud\n" +
                "- OS Dvorovi\n" +
                "- OS Knez Ivo od Semberije\n" +
                "- OS \"Nikola Tesla\" Pilica\n" +
                "- OS \"Sveti Sava\" Crnjelovo\n" +
                "- OS Petar Petrović Njegoš Obarska\n" +
                "- OS Vuk Karadžić\n" +
                "- RiTE UGLJEVIK\n" +
                "- Semberija Apoteka\n" +
                "- Sindikalna Organizacija Jovan Dučić Bijeljina\n" +
                "- Sindikalna Organizacija pravosudnih organa Bijeljina\n" +
                "- Socijalni centar Bijeljina\n" +
                "- Bolnica \"Sveti Vračevi\" JU\n" +
                "- Vodovod i Kanalizacija A.D\n" +
                "- Vitinka A.D Kozluk");
        // The list is longer than a typical screen, and without this call the rest of the text
        // would not be reachable.
        textView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also set on stop, so the flag covers a hidden screen that may still come back.
        isDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed = false;
    }
}
