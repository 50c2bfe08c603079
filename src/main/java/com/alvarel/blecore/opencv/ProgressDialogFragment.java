package com.alvarel.blecore.opencv;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/** A "please wait" dialog with a message, shown while the scan works. */
public class ProgressDialogFragment extends DialogFragment {

    public ProgressDialogFragment() {
    }

    /** The message is kept as an argument, so a dialog rebuilt after rotation shows it again. */
    public ProgressDialogFragment(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString("message"));
        dialog.setIndeterminate(true);
        setCancelable(false);
        return dialog;
    }
}
