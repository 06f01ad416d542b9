/*
 * Dialog with a color wheel that shows the chosen color as hex text and as the background of a
 * field, and returns that hex string to the host activity. The picker's listener updates
 * pickedColor on each change, and the pick button hands the latest value to the activity's
 * ColorDialogListener before closing. It takes no arguments, so every dialog starts with no color
 * chosen.
 */
package com.pelleno.itrackhockey.Presentation.ui.Fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.pelleno.itrackhockey.R;

public class ColorPickerDialog extends DialogFragment  {
    private ColorPickerView colorPickerView;
    EditText pickedColourField;
    Button pickerButton;
    /**
     * Null until the color listener has fired at least once, and that null is what the pick button
     * sends before then.
     */
    String pickedColor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.color_picker_dialog_fragment, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        colorPickerView = (ColorPickerView)view.findViewById(R.id.colorPickerView);
        pickedColourField = (EditText)view.findViewById(R.id.ColorDialog_pickedColour);
        pickerButton = (Button)view.findViewById(R.id.ColorDialog_picker);
        // Runs on each color change; the hex code from ColorEnvelope gets a leading "#" so
        // Color.parseColor can turn it back into an int for the field's background.
        colorPickerView.setColorListener((ColorListener) (color, fromUser) -> {
            pickedColor = "#"+new ColorEnvelope(color).getHexCode();
            pickedColourField.setText(pickedColor.trim());
            // A new GradientDrawable on each change fills the field with the picked color.
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor(pickedColor));
            pickedColourField.setBackground(background);
        });

        pickerButton.setOnClickListener((View v)-> {
                ((ColorDialogListener) getActivity()).pickedColor(pickedColor);
                dismiss();
        });

        return view;
    }

    // show fragment through fragment manager
    public void show(FragmentManager fragmentManager, String tag) {
        // IllegalStateException from the transaction is logged and reported to Crashlytics instead
        // of being thrown.
        try {
            FragmentTransaction transaction = (FragmentTransaction) fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            //log the error
            Log.d("ColorPicker","Exception",e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public interface ColorDialogListener {
        public void pickedColor(String color);
    }
}
