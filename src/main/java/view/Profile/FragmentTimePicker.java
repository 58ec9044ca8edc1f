/*
 * Opens a date picker preset to today and, when a date is chosen, writes it into textView4 of the
 * hosting activity.
 */
package view.Profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import de.mann.TSOttersweier.R;

import java.util.Calendar;

/**
 * Datumsauswahl fuer das Geburtsdatum; schreibt das Datum als "dd.M.yyyy" in textView4 von
 * edit_profile.
 */
public class FragmentTimePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The activity's current layout must contain textView4, or findViewById returns null and
        // setText throws. Example: 5 March 2001 arrives as month 2 and is shown as 05.3.2001.
        TextView birth = (TextView) getActivity().findViewById(R.id.textView4);
        // month zaehlt ab 0
        birth.setText(String.format("%02d.%d.%d", day, month + 1, year));
    }
}
