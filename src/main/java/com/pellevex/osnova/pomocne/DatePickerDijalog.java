/*
 * Shows a platform date picker set to today and passes the picked day to the listener given to the
 * constructor, as a Date at midnight in the default time zone.
 */
package com.pellevex.osnova.pomocne;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Dijalog za izbor datuma. Odabrani datum (u ponoc) javlja osluskivacu.
 */
public class DatePickerDijalog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OsluskivacDatuma {
        void postavljenDatum(Date datum);
    }

    private OsluskivacDatuma osluskivac;

    @SuppressLint("ValidFragment")
    public DatePickerDijalog(OsluskivacDatuma osluskivac) {
        this.osluskivac = osluskivac;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int godina, int mesec, int dan) {
        // DatePicker months are zero-based like GregorianCalendar's, so mesec passes through
        // unchanged, and the hour, minute and second fields default to zero.
        osluskivac.postavljenDatum(new GregorianCalendar(godina, mesec, dan).getTime());
    }
}
