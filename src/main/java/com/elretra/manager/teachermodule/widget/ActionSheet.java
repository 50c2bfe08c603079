/*
 * A DialogFragment that shows its titles as an AlertDialog list with a negative cancel button. Its
 * Builder fills the fields of one sheet before show() adds it to the FragmentManager under the tag
 * "actionSheet". The itemClicked flag, set by a list tap, decides the dismissedManually value that
 * onDismiss passes to the listener.
 */
package com.elretra.manager.teachermodule.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A sheet of actions with a cancel button: {@code createBuilder(activity, fragmentManager)}, then
 * the titles, the listener and show(). The listener hears the index of the action tapped and,
 * when the sheet closes, whether the user closed it without choosing (cancel, back, outside).
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onItemClick(ActionSheet actionSheet, int index);

        void onDismiss(ActionSheet actionSheet, boolean dismissedManually);
    }

    private String cancelTitle;
    /**
     * Starts empty, so setItems always gets an array even when setItemTitles was never called.
     */
    private String[] titles = new String[0];
    private ActionSheetListener listener;
    /**
     * Set only by a list tap and never cleared, so once an item was chosen onDismiss reports
     * false. Cancel, back or an outside tap leave it false, which is reported as true.
     */
    private boolean itemClicked;

    public static Builder createBuilder(Activity activity, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is made from the fields when the fragment creates it, so every Builder setter
        // must run before show().
        return new AlertDialog.Builder(getActivity())
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        itemClicked = true;
                        if (listener != null) {
                            listener.onItemClick(ActionSheet.this, which);
                        }
                    }
                })
                .setNegativeButton(cancelTitle, null)
                .create();
    }

    /**
     * Runs however the dialog closes. An AlertDialog list tap closes the dialog after its onClick,
     * so onItemClick always comes before this.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, !itemClicked);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        /**
         * Each Builder owns one new sheet, and show() returns that same instance.
         */
        private final ActionSheet sheet = new ActionSheet();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            sheet.cancelTitle = title;
            return this;
        }

        public Builder setItemTitles(String... titles) {
            sheet.titles = titles;
            return this;
        }

        /**
         * Goes to the DialogFragment, which decides whether back and outside taps may close the
         * sheet.
         */
        public Builder setCancelable(boolean cancelable) {
            sheet.setCancelable(cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
