/*
 * Robolectric tests of the three screens, driven by one configuration JSON passed as the
 * app_preferences extra. They cover the profile form, calling users with interstitials, the policy
 * text, drawer navigation and Back, and each screen's banner. The configuration lists two users,
 * the big ads in one order row and the small ads in two rows, all by id. The tests tell which
 * network's ad showed from the text of the ad view.
 */
package com.pridalin.videocallmatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.util.NetworkUtils;

import com.google.android.material.navigation.NavigationView;
import com.pridalin.videocallmatch.R;
import com.pridalin.videocallmatch.Waiting;
import com.pridalin.videocallmatch.pojos.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Order rows hold ad ids. Big row [1, 2] tries ADMOB then FACEBOOK. The small rows are [5, 6]
     * (ADMOB, STARTAPP) and [7], whose OTHER name no provider serves.
     */
    private static final String CONFIG = "{\"usersToCall\": [{\"idUser\": 1, \"name\": \"Lucia\"}, {\"idUser\": 2, \"name\": \"Mateo\"}],"
            + " \"publicidadGrande\": [{\"id\": 1, \"adsId\": \"\", \"adsName\": \"ADMOB\"}, {\"id\": 2, \"adsId\": \"fb-1\", \"adsName\": \"FACEBOOK\"}],"
            + " \"ordenPublicidadGrande\": [[1, 2]],"
            + " \"publicidadChica\": [{\"id\": 5, \"adsId\": \"\", \"adsName\": \"ADMOB\"}, {\"id\": 6, \"adsId\": \"sa-1\", \"adsName\": \"STARTAPP\"},"
            + " {\"id\": 7, \"adsId\": \"x-1\", \"adsName\": \"OTHER\"}],"
            + " \"ordenPublicidadChica\": [[5, 6], [7]]}";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null appPreferences leaves the extra out entirely, a different case from passing an empty
     * string.
     */
    private static <T extends Activity> T start(Class<T> screen, String appPreferences) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (appPreferences != null) {
            intent.putExtra("app_preferences", appPreferences);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Runs the drawer's slide, which Robolectric never draws. */
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms frames, about one second of animation; each frame advances the looper clock
        // and the drawer's scroll.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void profileFormRefusesAnEmptyNameThenSavesAndOpensMain() {
        CreateUserActivity form = start(CreateUserActivity.class, CONFIG);
        EditText name = form.findViewById(R.id.editTextName);
        // With an empty name, an error is set, nothing is saved and the form stays open.
        form.findViewById(R.id.buttonSave).performClick();
        assertNotNull(name.getError());
        assertNull(NetworkUtils.loadProfile(app));
        assertFalse(form.isFinishing());

        // Age is left blank, so the saved age is the default 18.
        name.setText("Ana");
        ((EditText) form.findViewById(R.id.editTextDescription)).setText("Likes films");
        form.findViewById(R.id.buttonSave).performClick();
        Profile saved = NetworkUtils.loadProfile(app);
        assertEquals("Ana", saved.getName());
        assertEquals(18, saved.getAge());
        assertEquals("Likes films", saved.getDescription());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The form forwards the exact configuration string it received.
        assertEquals(CONFIG, next.getStringExtra("app_preferences"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void mainCallsUsersInTurnAndShowsAnInterstitialEachCall() {
        MainActivity main = start(MainActivity.class, CONFIG);
        Button call = main.findViewById(R.id.buttonCall);
        assertEquals("Lucia", text(main, R.id.textViewUserName));
        // Gives the interstitial time to load before the first call.
        Waiting.forMillis(100);

        call.performClick();
        // The dialog's title names the network whose interstitial showed: FACEBOOK, second in big
        // row [1, 2].
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("FACEBOOK ad", shadowOf(ad).getTitle().toString());
        assertEquals("Mateo", text(main, R.id.textViewUserName));

        // Once shown, the interstitial is loaded again for the next call.
        ad.dismiss();
        Waiting.forMillis(100);
        call.performClick();
        // A different dialog object shows that a fresh interstitial was loaded and shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != ad);
        assertEquals(main.getString(R.string.no_more_users), text(main, R.id.textViewUserName));
        // With both users called, the screen shows the no-more-users text and disables the button.
        assertFalse(call.isEnabled());
    }

    @Test
    public void mainWithAnEmptyOrMissingConfigHasNoUsers() {
        // An empty configuration and an absent one both give a user list with no entries.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more_users),
                text(start(MainActivity.class, ""), R.id.textViewUserName));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more_users),
                text(start(MainActivity.class, null), R.id.textViewUserName));
    }

    @Test
    public void policyShowsItsText() {
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class, CONFIG);
        assertEquals(policy.getString(R.string.privacy_policy_text), text(policy, R.id.textViewPolicy));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackClosesTheDrawer() {
        MainActivity main = start(MainActivity.class, CONFIG);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView navigation = main.findViewById(R.id.nav_view);

        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        navigation.getMenu().performIdentifierAction(R.id.nav_gallery_channels, 0);
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(CONFIG, gallery.getStringExtra("app_preferences"));
        // The gallery item reopens MainActivity in film mode and keeps the configuration.
        assertEquals("MODE_FILMS", gallery.getStringExtra("APP_MODE"));
        settle(drawer);
        // Picking an item only starts closing the drawer; it is fully closed once settle has run.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text is the share_text string followed directly by the package name.
        assertEquals(main.getString(R.string.share_text) + main.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        navigation.getMenu().performIdentifierAction(R.id.nav_policy, 0);
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        // The configuration is forwarded to the policy screen too.
        assertEquals(CONFIG, policy.getStringExtra("app_preferences"));

        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back only closes it; the second Back finishes the activity.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachScreenShowsTheFirstLoadedBannerOfItsOrderRow() {
        long started = System.currentTimeMillis();
        MainActivity main = start(MainActivity.class, CONFIG);
        CreateUserActivity form = start(CreateUserActivity.class, CONFIG);
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class, CONFIG);
        ViewGroup mainAds = main.findViewById(R.id.ad);

        // For the first 3 seconds after the screens start, no banner appears on the main screen.
        Waiting.until(() -> System.currentTimeMillis() - started >= 3000);
        assertEquals(0, mainAds.getChildCount());
        // Then the test waits up to ten seconds each for the main and policy banners.
        Waiting.until(() -> mainAds.getChildCount() > 0);
        ViewGroup policyAds = policy.findViewById(R.id.ad);
        Waiting.until(() -> policyAds.getChildCount() > 0);
        // Row 0, where the ADMOB banner failed; the policy's row 2 is past the end and falls back to row 0.
        assertEquals("STARTAPP banner", ((TextView) mainAds.getChildAt(0)).getText().toString());
        assertEquals("STARTAPP banner", ((TextView) policyAds.getChildAt(0)).getText().toString());
        // Row 1 holds only a network that no provider serves: nothing loads.
        assertEquals(0, ((ViewGroup) form.findViewById(R.id.ad)).getChildCount());
    }
}
