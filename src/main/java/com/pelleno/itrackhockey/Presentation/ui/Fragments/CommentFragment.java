/*
 * Small non-modal-looking comment editor anchored to the bottom right of the screen that returns
 * its text when the user dismisses it. newInstance puts any existing comment in the arguments,
 * onCreate reads it, and onCreateView fills the text box and takes the host activity as the
 * listener. The text is handed back only through onCancel, which fires when the dialog is
 * cancelled, such as by touching outside or pressing back. onStart sets the window's position,
 * size and dimming each time the dialog starts.
 */
package com.pelleno.itrackhockey.Presentation.ui.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.R;

public class CommentFragment extends DialogFragment {
    String     comment;
    EditText commentText;
    /**
     * Set in onCreateView; onCancel relies on it and on commentText being in place.
     */
    CommentDialogListener listener;

    public CommentFragment() {
    }

    public static CommentFragment newInstance(String comment) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("Comment", comment);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The only path that reports the text, so the current contents, edits included, go back
     * whenever the dialog is cancelled. A plain dismiss does not call this.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.commentsCallBack(commentText.getText().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from newInstance; a null comment is allowed and just leaves the box
        // empty.
        comment = getArguments().getString("Comment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.comment_fragment,container,false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelling on an outside touch is what triggers onCancel and so returns the comment.
        getDialog().setCanceledOnTouchOutside(true);
        commentText = (EditText)view.findViewById(R.id.Comment_text);
        // The host activity must implement CommentDialogListener or this cast throws
        // ClassCastException.
        listener = (CommentDialogListener)getActivity();
        if(comment!=null) {
            commentText.setText(comment);
        }
        return view;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog=getDialog();
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();// Low level access to the attributes of a window.
            params.gravity = Gravity.BOTTOM|Gravity.RIGHT; // anchor the window to the bottom right
            params.width = WindowManager.LayoutParams.WRAP_CONTENT; // width wraps the content
            // 200 dp in pixels for this display; at a density of 2.0 that is 400 px.
            params.height= (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,200,getResources().getDisplayMetrics()); // height of window
            // Raw pixels, not converted from dp like the height.
            params.y=100; // vertical offset from the bottom
            params.flags&= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND; // do not dim the background behind the window
            window.setAttributes(params);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            );// keep the soft keyboard hidden when the window loads
        }
    }

    // show fragment through fragment manager
    public void show(FragmentManager fragmentManager, String tag) {
        // IllegalStateException from the transaction is logged and reported to Crashlytics rather
        // than thrown.
        try {
            FragmentTransaction transaction =  fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            //log the error
            Log.d("CommentFragment","Exception",e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public interface CommentDialogListener {
        public void commentsCallBack(String comment);
    }
}
