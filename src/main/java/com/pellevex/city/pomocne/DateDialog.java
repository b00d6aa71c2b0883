package com.pellevex.city.pomocne;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class DateDialog extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {

    EditText txtdate;

    /**
     * onDateSet writes into txtdate, so the dialog needs this constructor. The view must be an
     * EditText, or the cast throws. Its id stays in the arguments, so a dialog recreated through
     * the no-argument constructor (after a rotation) finds the field again.
     */
    public DateDialog(View view) {
        txtdate = (EditText) view;
        Bundle argumenti = new Bundle();
        argumenti.putInt("polje", view.getId());
        setArguments(argumenti);
    }
    public DateDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(year, month, day);
        // Opens on today's date.
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are zero-based
        month++;
        String strmonth = "" + month;
        String strday = "" + day;
        if (month < 10 ) {
            strmonth = "0" + month;
        }
        if (day < 10) {
            strday = "0" + day;
        }

        if (txtdate == null)
            txtdate = getActivity().findViewById(getArguments().getInt("polje"));
        // Produces dd.MM.yyyy. For example, day 5 with month index 2 gives 05.03 followed by the
        // year.
        txtdate.setText(strday + "." + strmonth + "." + year);
    }
}
