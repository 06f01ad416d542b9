/*
 * Dialog that asks for a new password, or offers a forgot-password path, and reports the choice
 * back to the host activity. newInstance stores an error type in the arguments, which onCreate
 * reads and the OK button passes back unchanged with the typed password. Cancel only closes the
 * dialog, OK first requires a non-empty field, and the forgot-password link sends an empty
 * password with the action "FORGOT_PASSWORD". The keyboard is hidden before each close.
 */
package com.pelleno.itrackhockey.Presentation.ui.Fragments;

import android.app.Activity;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.R;

public class ChangePasswordMismatch extends DialogFragment {
    EditText newPasswordField;
    TextView forgotPasswordView;
    Button cancelButton,okButton;
    ImageView warningIcon;
    /**
     * Stays empty when the fragment has no arguments; otherwise it holds whatever newInstance was
     * given, null included.
     */
    String errorType = "";
    public ChangePasswordMismatch() {
    }

    /**
     * matches("") is true only for a zero-length text, so a field holding only spaces passes. On
     * failure the warning icon is shown and stays until the next check.
     */
    private boolean checkBlankField(){
        if(newPasswordField.getText().toString().matches("")){
            warningIcon.setVisibility(View.VISIBLE);
            return false;
        }
        else{
            warningIcon.setVisibility(View.GONE);

            return true;
        }
    }

    /**
     * Uses the tapped view's window token, so the keyboard of the dialog's window is the one
     * hidden.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static ChangePasswordMismatch newInstance(String errorType) {
        ChangePasswordMismatch fragment = new ChangePasswordMismatch();
        Bundle args = new Bundle();
        args.putString("ErrorType", errorType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            errorType = getArguments().getString("ErrorType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.password_mismatch_fragment,container,false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close this dialog; only the three controls do.
        getDialog().setCanceledOnTouchOutside(false);
        newPasswordField = (EditText)view.findViewById(R.id.NewPassword);
        cancelButton = (Button)view.findViewById(R.id.PMCancel);
        okButton = (Button)view.findViewById(R.id.PMOk);
        warningIcon = (ImageView)view.findViewById(R.id.PM_Warning);
        forgotPasswordView = (TextView)view.findViewById(R.id.PM_ForgotPassword);

        cancelButton.setOnClickListener((View v)-> {
                hideKeyboard(v);
                dismiss();
        });

        // Nothing happens on an empty field apart from the warning; on a valid entry the text and
        // the stored error type go to the activity before dismiss.
        okButton.setOnClickListener((View v)-> {
                if(checkBlankField()) {
                    hideKeyboard(v);
                    ((PasswordMismatchDialogListener) getActivity()).passwordMismatchCallBack(newPasswordField.getText().toString(), errorType);
                    dismiss();
                }
        });

        forgotPasswordView.setOnClickListener((View v)-> {
                hideKeyboard(v);
                ((PasswordMismatchDialogListener)getActivity()).passwordMismatchCallBack("","FORGOT_PASSWORD");
                dismiss();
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
            // Sizes the window to its content once the dialog exists; before onStart the window
            // may not be available.
            if(window!=null)
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    // show fragment through fragment manager
    public void show(FragmentManager fragmentManager, String tag) {
        // Unlike the billing dialog, there is no resumed check, so each call adds the fragment
        // again. IllegalStateException from the transaction is logged and reported, not thrown.
        try {
            FragmentTransaction transaction =  fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            //log the error
            Log.d("ChangePassword","Exception",e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public interface PasswordMismatchDialogListener {
        /**
         * action is either the error type from newInstance or "FORGOT_PASSWORD".
         */
        public void passwordMismatchCallBack(String newPassword,String action);
    }
}
