/*
 * Shows a small dialog with camera and gallery images. Tapping either one sends the matching
 * option string to the hosting activity through PhotoSelectorDialogListener and closes the dialog.
 * show commits the add itself so a state-loss error is logged rather than crashing.
 */
package com.pelleno.itrackhockey.Presentation.ui.Fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.R;

public class PhotoSelector extends DialogFragment {

    ImageView cameraButton, galleryButton;
    PhotoSelectorDialogListener dialogListener;
    /**
     * The activity tells the two choices apart by these exact strings.
     */
    static String cameraOption = "Camera", galleryOption = "Gallery";
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.photo_selector_fragment, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        cameraButton = (ImageView)v.findViewById(R.id.Camera);
        galleryButton = (ImageView)v.findViewById(R.id.Gallery);
        // The hosting activity must implement PhotoSelectorDialogListener, or this cast throws
        // ClassCastException.
        dialogListener = (PhotoSelectorDialogListener)getActivity();

        cameraButton.setOnClickListener(view -> {
            dialogListener.onPhotoSelection(cameraOption);
            dismiss();
        });

        galleryButton.setOnClickListener(view -> {
            dialogListener.onPhotoSelection(galleryOption);
            dismiss();
        });

        return v;
    }

    /**
     * Catches the IllegalStateException that commit() raises after the host has saved state,
     * logging and reporting it so the dialog is skipped instead of crashing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction t = manager.beginTransaction();
            t.add(this, tag);
            t.commit();
        } catch(IllegalStateException ex){
            Log.d("Photoselector", "Exception", ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public interface PhotoSelectorDialogListener {
        void onPhotoSelection(String selectedOption);
    }
}
