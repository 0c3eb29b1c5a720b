/*
 * Robolectric tests of the drawer's rate-me prompt on MainActivity. On current Android the prompt
 * is a DialogFragment tagged plain-dialog with a rating bar. A high rating opens the store page
 * and switches the app_rate preference off; a low rating opens an email draft and leaves it on.
 * With SDK 22, a plain AlertDialog asks instead; its negative button declines and its positive
 * button goes to the store.
 */
package com.pridalin.videocallmatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.pridalin.videocallmatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * Built without an intent, so this screen has no configuration extra.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Picks "rate me" in the drawer and returns the rating dialog that shows, if any. */
    private DialogFragment rateMe() {
        // Dismisses a prompt left by an earlier call, so the lookup below finds only a newly shown
        // one.
        DialogFragment shown = (DialogFragment) main.getFragmentManager().findFragmentByTag("plain-dialog");
        if (shown != null) {
            shown.dismiss();
        }
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_rate_me, 0);
        // Fragment commits are queued; running them now makes the new dialog findable by its tag.
        main.getFragmentManager().executePendingTransactions();
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("plain-dialog");
    }

    /**
     * Depth-first pre-order search: the first match in layout order wins, and null comes back when
     * none exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean promptEligible() {
        // Prompt state is kept in preferences named after the app name, under key app_rate, and
        // reads true when unset.
        return main.getSharedPreferences(main.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean("app_rate", true);
    }

    @Test
    public void highRatingGoesToTheStoreAndEndsThePrompt() {
        View content = rateMe().getDialog().getWindow().getDecorView();
        TextView title = find(content, TextView.class);
        assertEquals(main.getString(R.string.app_name), title.getText().toString());
        assertNotNull(title.getCompoundDrawables()[0]);
        assertEquals(main.getColor(R.color.colorPrimaryDark), ((ColorDrawable) title.getBackground()).getColor());

        // Setting 5 sets off the dialog's rating handling, as the store intent asserted next
        // shows.
        find(content, RatingBar.class).setRating(5);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), store.getData());
        assertFalse(promptEligible());
        // Once a high rating is given, the prompt no longer appears at all.
        assertNull(rateMe());
    }

    @Test
    public void lowRatingWritesAnEmailAndKeepsThePrompt() {
        // A rating of 2 takes the low branch.
        find(rateMe().getDialog().getWindow().getDecorView(), RatingBar.class).setRating(2);
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:" + main.getString(R.string.email)), email.getData());
        assertTrue(promptEligible());
        // The prompt appears again because app_rate stayed true.
        assertNotNull(rateMe());
    }

    @Test
    public void olderAndroidAsksWithAPlainDialog() {
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to 22 for the code's version check; the finally block restores it so
        // later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            // At this level no fragment is used; the question comes as an AlertDialog.
            assertNull(rateMe());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.voteAppTitle), shadowOf(dialog).getTitle().toString());
            // The negative button declines: the dialog closes, the prompt stays eligible and
            // nothing is started.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Idles the main looper so the posted dismissal runs before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertTrue(promptEligible());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            rateMe();
            // The positive button turns the prompt off and opens the store listing.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(promptEligible());
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), store.getData());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
