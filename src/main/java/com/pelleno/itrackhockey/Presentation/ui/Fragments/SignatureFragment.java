/*
 * Captures a hand-drawn signature on a SignatureView and returns it to the hosting activity as
 * JPEG bytes. Clear wipes the drawing, Cancel dismisses without calling the listener, and Confirm
 * compresses the view's image and passes the bytes to SignatureDialogListener.confirmSignature
 * before dismissing. The host activity must implement that listener, or the cast in onCreateView
 * throws ClassCastException.
 */
package com.pelleno.itrackhockey.Presentation.ui.Fragments;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.pelleno.itrackhockey.Presentation.ui.Views.SignatureView;
import com.pelleno.itrackhockey.R;

import java.io.ByteArrayOutputStream;

public class SignatureFragment extends DialogFragment{

    public interface SignatureDialogListener{
        void confirmSignature(byte[] signByte);
    }

    //UI Elements
    Button cancelButton, confirmButton, clearButton;
    private SignatureView sigView;

    SignatureDialogListener listener;

    public static SignatureFragment newInstance() {
        // Sets an empty arguments bundle; no argument is read from it.
        SignatureFragment fragment = new SignatureFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_signature_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Touching outside the dialog does not dismiss it, so a stray tap will not lose the
        // drawing.
        getDialog().setCanceledOnTouchOutside(false);

        listener = ((SignatureDialogListener)getActivity());

        sigView = (SignatureView) rootView.findViewById(R.id.signatureView);

        cancelButton = (Button) rootView.findViewById(R.id.Button_Cancel);
        confirmButton = (Button) rootView.findViewById(R.id.Button_Confirm);
        clearButton = (Button) rootView.findViewById(R.id.Button_Clear);

        cancelButton.setOnClickListener(v -> dismiss());

        // Only clears the drawing; the dialog stays open for another attempt.
        clearButton.setOnClickListener(v -> sigView.clear());

        confirmButton.setOnClickListener(v -> {
            Bitmap bitmap = sigView.getImage();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 100 is the highest quality setting, though the format is still
            // lossy; the bytes are collected in memory and handed over as one array.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            listener.confirmSignature(byteArray);

            dismiss();
        });



        return rootView;
    }


}
