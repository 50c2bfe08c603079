package com.alvarel.blecore.opencv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/** A message dialog with a title and one button (its text a string resource) that closes it. */
public class SingleButtonDialogFragment extends DialogFragment {
    /**
     * A string resource id, not the text itself.
     */
    private int buttonText;
    private String message;
    private String title;
    private boolean cancelable;

    /**
     * Used by the framework when it recreates the fragment. The fields then keep their defaults.
     */
    public SingleButtonDialogFragment() {
    }

    public SingleButtonDialogFragment(int buttonText, String message, String title, boolean cancelable) {
        this.buttonText = buttonText;
        this.message = message;
        this.title = title;
        this.cancelable = cancelable;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // False keeps back and outside taps from closing the dialog.
        setCancelable(cancelable);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .create();
    }
}
