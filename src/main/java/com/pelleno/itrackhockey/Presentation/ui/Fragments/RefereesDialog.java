/*
 * Edits the names and emails of two referees and the names of two linesmen. The factory packs six
 * strings into the arguments, onCreate copies them into fields, and onCreateView fills the text
 * fields with them. Save reads all six back, passes them to the hosting activity through
 * RefereesDialogListener and dismisses; Cancel dismisses without calling the listener. No field is
 * validated, so blank entries reach the listener as empty strings.
 */
package com.pelleno.itrackhockey.Presentation.ui.Fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.pelleno.itrackhockey.R;

public class RefereesDialog extends DialogFragment {

    /**
     * Parameters come in the same order as the factory's arguments: referee 1 name and email,
     * referee 2 name and email, then the two linesmen.
     */
    public interface RefereesDialogListener{
        void savedReferees(String ref1Name, String ref1Email, String ref2Name, String ref2Email, String linesman1Name, String linesman2Name);
    }

    //UI Elements
    Button cancelButton, saveButton;

    //Fields
    String ref1Name, ref1Email, ref2Name, ref2Email, linesman1Name, linesman2Name;
    EditText ref1NameField, ref1EmailField, ref2NameField, ref2EmailField, linesman1NameField, linesman2NameField;

    RefereesDialogListener listener;

    //Method to pass the data into the fragment
    public static RefereesDialog newInstance(String name1, String email1, String name2, String email2, String name3, String name4) {
        // Keys written here must match the ones read in onCreate; name3 and name4 are the
        // linesmen.
        RefereesDialog fragment = new RefereesDialog();
        Bundle args = new Bundle();
        args.putString("REF1NAME",name1);
        args.putString("REF1EMAIL",email1);
        args.putString("REF2NAME",name2);
        args.putString("REF2EMAIL",email2);
        args.putString("LINESMAN1NAME",name3);
        args.putString("LINESMAN2NAME",name4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all six fields stay null.
        if (getArguments() != null) {
            ref1Name = getArguments().getString("REF1NAME");
            ref1Email = getArguments().getString("REF1EMAIL");
            ref2Name = getArguments().getString("REF2NAME");
            ref2Email = getArguments().getString("REF2EMAIL");
            linesman1Name = getArguments().getString("LINESMAN1NAME");
            linesman2Name = getArguments().getString("LINESMAN2NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_referees_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Touching outside the dialog does not dismiss it, so an accidental tap will not discard
        // the edits.
        getDialog().setCanceledOnTouchOutside(false);

        // The host activity must implement RefereesDialogListener, or this cast throws
        // ClassCastException when the view is created.
        listener = ((RefereesDialogListener)getActivity());

        ref1NameField = (EditText) rootView.findViewById(R.id.EditText_Ref1Name);
        ref1EmailField = (EditText) rootView.findViewById(R.id.EditText_Ref1Email);
        ref2NameField = (EditText) rootView.findViewById(R.id.EditText_Ref2Name);
        ref2EmailField = (EditText) rootView.findViewById(R.id.EditText_Ref2Email);
        linesman1NameField = (EditText) rootView.findViewById(R.id.EditText_Linesman1Name);
        linesman2NameField = (EditText) rootView.findViewById(R.id.EditText_Linesman2Name);

        ref1NameField.setText(ref1Name);
        ref1EmailField.setText(ref1Email);
        ref2NameField.setText(ref2Name);
        ref2EmailField.setText(ref2Email);
        linesman1NameField.setText(linesman1Name);
        linesman2NameField.setText(linesman2Name);

        cancelButton = (Button) rootView.findViewById(R.id.Button_Cancel);
        saveButton = (Button) rootView.findViewById(R.id.Button_Save);

        cancelButton.setOnClickListener(v -> dismiss());

        saveButton.setOnClickListener(v -> {
            // Overwrites the fields with the current text just before it is sent; nothing is
            // trimmed or checked.
            ref1Name = ref1NameField.getText().toString();
            ref1Email = ref1EmailField.getText().toString();
            ref2Name = ref2NameField.getText().toString();
            ref2Email = ref2EmailField.getText().toString();
            linesman1Name = linesman1NameField.getText().toString();
            linesman2Name = linesman2NameField.getText().toString();

             listener.savedReferees(ref1Name, ref1Email, ref2Name, ref2Email, linesman1Name, linesman2Name);

            dismiss();
        });

        return rootView;
    }
}
