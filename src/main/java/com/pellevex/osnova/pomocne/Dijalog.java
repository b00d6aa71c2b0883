/*
 * Static helpers that build and immediately show AlertDialogs on the given Context: a plain
 * notice, a list of strings joined into one message, and a decimal input whose value goes to a
 * DijalogOsluskivac callback. The OK buttons given a null listener only dismiss their dialog.
 */
package com.pellevex.osnova.pomocne;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class Dijalog {

    public static void prikaziObavestenje(Context kontekst, String naslov, String poruka) {

        AlertDialog.Builder builder = new AlertDialog.Builder(kontekst);
        builder.setTitle(naslov)
                .setMessage(poruka)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void prikaziListu(Context kontekst, String naslov, List<String> elementi) {
        String poruka = "";

        // Each element gets a trailing newline, so an empty list gives an empty message; a null
        // list throws NullPointerException in the loop.
        for (String s : elementi)
            poruka += s + "\n";

        new AlertDialog.Builder(kontekst)
                .setTitle(naslov)
                .setMessage(poruka)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public interface DijalogOsluskivac {
        void naUpisanuVrednost(double vrednost);
    }

    public static void prikaziDecimalniUnos(final Context kontekst, double trenutnaVrednost, final DijalogOsluskivac osluskivac) {

        AlertDialog.Builder builder = new AlertDialog.Builder(kontekst);
        builder.setTitle("Title");

        final EditText input = new EditText(kontekst);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The double is printed in Java's default form, so 2 shows as 2.0. Select-all on focus
        // lets the first keystroke replace it.
        input.setText(trenutnaVrednost + "");
        input.setSelectAllOnFocus(true);

        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                double vrednost;
                try {
                    // Empty or non-numeric text is treated as 0 and still passed to the listener.
                    vrednost = Double.parseDouble(input.getText().toString());
                } catch (NumberFormatException ex) {
                    vrednost = 0;
                }
                // Truncates toward zero to two decimals: 3.14159 becomes 314.159, then 314, then
                // 3.14, and -1.239 becomes -1.23. The int cast saturates, so values above
                // 21474836.47 come back as 21474836.47.
                vrednost *= 100;
                vrednost = (int)vrednost;
                vrednost /= 100;

                // With a null listener, pressing OK only closes the dialog.
                if(osluskivac!=null)
                    osluskivac.naUpisanuVrednost(vrednost);
            }
        });




        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Posting defers the keyboard request to the view's queue, after the current focus
                // handling; it fires on focus loss as well as gain.
                input.post(new Runnable()
                {
                    public void run()
                    {
                        InputMethodManager imm = (InputMethodManager)kontekst.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        builder.show();
        // Requested after show() so the EditText already sits in the dialog window; this triggers
        // the focus listener above that asks for the soft keyboard.
        input.requestFocus();
    }


}
