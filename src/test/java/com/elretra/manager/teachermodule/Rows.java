package com.elretra.manager.teachermodule;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretra.manager.Waits;

/** The rows of a list as shown: every visible text of a row, nested lists included. */
public final class Rows {
    private Rows() {
    }

    /** Waits until the list shows count rows. */
    public static RecyclerView shown(RecyclerView list, int count) {
        // Besides the adapter's count, at least one row must be laid out, or row lookups right
        // after this would find no view holder.
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    /** The row at position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        // The holder for a row scrolled into view appears only once the list lays it out, hence
        // the wait below.
        list.scrollToPosition(position);
        Waits.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in the row at position. */
    public static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The number of rows the list's adapter holds (-1 before it has one). */
    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The visible texts of the view, in order, joined by "|". */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so no "||" appears between neighbours.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The separator goes only between texts, never before the first.
            out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
