package com.elretra.manager.parentmodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.parentmodule.activity.ParentIndexActivity;

import k12server.ChatServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The parent home and the screens it opens, as the app opens them, for the parent tests. */
public final class ParentScreens {
    private ParentScreens() {
    }

    /** Logs parent01 in (with the chat stand-in running, the account has an IM server) and opens its home. */
    public static ParentIndexActivity home(boolean im) {
        // The chat server is started or stopped before the login, so the session the login creates
        // already reflects whether an IM server is available.
        if (im) {
            ChatServer.start();
        } else {
            ChatServer.stop();
        }
        Sessions.login(RuntimeEnvironment.getApplication(), "parent01");
        return Robolectric.buildActivity(ParentIndexActivity.class).setup().get();
    }

    /** Taps the tab of the bottom bar and shows its page. */
    public static void tab(AppCompatActivity home, int index) {
        ((ViewGroup) home.findViewById(R.id.bottomNavigatorView)).getChildAt(index).performClick();
        // A tab tap only schedules the fragment switch. Running the pending transactions here
        // makes the new page's views findable as soon as this returns.
        home.getSupportFragmentManager().executePendingTransactions();
    }

    /** Taps the home tab's menu entry with the title (parent or student home) and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(AppCompatActivity home, String entry) {
        // The menu belongs to the first tab, so that tab is selected first; otherwise home_menu
        // may not be laid out.
        tab(home, 0);
        ViewGroup menu = home.findViewById(R.id.home_menu);
        // Every entry whose text equals the title exactly is tapped. If none matches, nothing is
        // started and started() finds no intent to build.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(entry)) {
                menu.getChildAt(i).performClick();
            }
        }
        return (T) started();
    }

    /** The activity that the screen started, created as the system does. */
    public static Activity started() {
        // Each call takes the oldest start not yet taken, so a screen that starts two activities
        // needs two calls, in the same order.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The activity is built from the intent so that its getIntent() carries the extras.
            // setup() takes it through create, start and resume.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapped so that callers need not declare the checked exception, and the test still
            // fails.
            throw new AssertionError(e);
        }
    }

    /** The visible texts of the view, in order, joined by "|". */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A GONE or INVISIBLE view hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so the result has no "||" gaps, and "|" goes only between
        // entries, as in "语文|第一单元 古诗|2|6课".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits until the view shows the text. */
    public static void shows(View view, String part) {
        // This is a substring match on the joined text, so the part may span several views, for
        // example "全科|语文|数学|英语".
        Waits.until(() -> text(view).contains(part));
    }
}
