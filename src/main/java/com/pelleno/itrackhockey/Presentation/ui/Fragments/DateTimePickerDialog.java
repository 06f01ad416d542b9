/*
 * Lets the user pick a date and a time and returns them to the host activity as one formatted
 * string. A single Calendar, set to now when the view is created, collects changes from both the
 * calendar view and the time picker, and each change rewrites the matching text field. The pick
 * button checks that both fields hold text, flashing a warning icon beside any empty one, and then
 * passes the date text, a comma and the time text to the activity's DateTimeDialogListener.
 * onStart makes the window fill the screen width.
 */
package com.pelleno.itrackhockey.Presentation.ui.Fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class DateTimePickerDialog extends DialogFragment {

    CalendarView datePicker;
    TimePicker timePicker;
    EditText dateField,timeField;
    Calendar calendar;
    Button pickedButton,cancelButton;
    ImageView dateWarning,timeWarning;
    Animation blinkAnimation;
    LinearLayout layout;

    /**
     * English day and month abbreviations are used whatever the device locale is, so the returned
     * text does not change with language settings.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d yyyy", Locale.ENGLISH);
    /**
     * 12-hour clock with an AM/PM marker, so 14:05 shows as "02:05 PM".
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

    /**
     * Both warnings are reset first and each field is checked on its own, so both icons can blink
     * at once. Because the fields start filled with the current date and time, they are empty only
     * if the user clears them.
     */
    public boolean checkBlankFields(){
        boolean authenticated=true;
        dateWarning.setVisibility(View.GONE);
        timeWarning.setVisibility(View.GONE);
        if(dateField.getText().toString().equalsIgnoreCase("")){
            authenticated=false;
            dateWarning.setVisibility(View.VISIBLE);
            dateWarning.startAnimation(blinkAnimation);
        }
        if(timeField.getText().toString().equalsIgnoreCase("")){
            authenticated=false;
            timeWarning.setVisibility(View.VISIBLE);
            timeWarning.startAnimation(blinkAnimation);
        }
        return authenticated;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.datetime_picker_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        datePicker = (CalendarView) view.findViewById(R.id.datePicker);
        timePicker = (TimePicker)view.findViewById(R.id.timePicker);
        dateField = (EditText)view.findViewById(R.id.DATETIME_date);
        timeField = (EditText)view.findViewById(R.id.DATETIME_time);
        pickedButton = (Button)view.findViewById(R.id.picked);
        // Shared by both picker listeners, so a date change keeps the time already chosen and the
        // other way round.
        calendar=Calendar.getInstance();
        cancelButton = (Button)view.findViewById(R.id.cancel);
        dateWarning = (ImageView)view.findViewById(R.id.DT_DateWarning);
        timeWarning = (ImageView)view.findViewById(R.id.DT_TimeWarning);
        // Loaded once and shared by both warning icons.
        blinkAnimation = AnimationUtils.loadAnimation(Hockey.getContext(), R.anim.blink);
        layout = (LinearLayout)view.findViewById(R.id.DateTimePickerLL);

        dateField.setText(dateFormat.format(calendar.getTime()));
        timeField.setText(timeFormat.format(calendar.getTime()));

        // CalendarView reports months from 0, the same base Calendar.MONTH uses, so the month is
        // set without adjustment.
        datePicker.setOnDateChangeListener((calendarView, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            dateField.setText(dateFormat.format(calendar.getTime()));

        });

        cancelButton.setOnClickListener((View v)-> dismiss());

        timePicker.setOnTimeChangedListener((timePicker, hours, minutes) -> {
            // HOUR_OF_DAY takes the picker's 0–23 hour; the 12-hour text comes only from
            // timeFormat.
            calendar.set(Calendar.HOUR_OF_DAY,hours);
            calendar.set(Calendar.MINUTE,minutes);

            timeField.setText(timeFormat.format(calendar.getTime()));

        });

        // Nothing is sent and the dialog stays open while either field is empty.
        pickedButton.setOnClickListener((View v)-> {
            if(checkBlankFields()) {
                ((DateTimeDialogListener) getActivity()).pickedDateTime(dateField.getText().toString() + ", " + timeField.getText().toString());
                dismiss();
            }

        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog=getDialog();
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width and content height.
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(window).setLayout(-1, -2);

        }
    }

    // show fragment through fragment manager
    public void show(FragmentManager fragmentManager, String tag) {
        // IllegalStateException from beginTransaction or commit is logged and reported to
        // Crashlytics instead of being thrown.
        try {
            FragmentTransaction transaction = (FragmentTransaction) fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            //log the error
            Log.d("DateTimePicker","Exception",e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public interface DateTimeDialogListener {
        public void pickedDateTime(String dateTime);
    }
}
