package com.alvarel.blecore.opencv;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/** A "please wait" dialog with a message, shown while the scan works. */
public class ProgressDialogFragment extends DialogFragment {
    private String message;

    /**
     * Used by the framework when it recreates the fragment. The message is then null.
     */
    public ProgressDialogFragment() {
    }

    public ProgressDialogFragment(String message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Set on the fragment, so back does not close the dialog.
        setCancelable(false);
        return dialog;
    }
}
