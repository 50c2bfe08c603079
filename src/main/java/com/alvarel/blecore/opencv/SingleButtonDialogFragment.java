package com.alvarel.blecore.opencv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A message dialog with a title and one button (its text a string resource) that closes it. The
 * values are kept as arguments, so a dialog rebuilt after rotation shows them again.
 */
public class SingleButtonDialogFragment extends DialogFragment {

    public SingleButtonDialogFragment() {
    }

    public SingleButtonDialogFragment(int buttonText, String message, String title, boolean cancelable) {
        Bundle args = new Bundle();
        args.putInt("buttonText", buttonText);
        args.putString("message", message);
        args.putString("title", title);
        args.putBoolean("cancelable", cancelable);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        setCancelable(args.getBoolean("cancelable"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getInt("buttonText"), null)
                .create();
    }
}
