/*
 * Robolectric tests that start SplashActivity against a local HTTP server on port 8089 and check
 * which dialog, panel or next activity follows. Each test builds a config page from ad and order
 * fragments and hands it to launchAgainst, which restarts the server and launches the activity.
 * The test then polls until a dialog shows or an activity is queued. The server field is shared
 * between launches, so it is stopped before each launch and after each test. The dialog shadow is
 * reset on every launch, so the latest dialog always belongs to the current launch.
 */
package com.pridalin.videocallmatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.NetworkUtils;

import com.pridalin.videocallmatch.R;
import com.pridalin.videocallmatch.Waiting;
import com.pridalin.videocallmatch.pojos.Profile;
import com.sun.net.httpserver.HttpServer;

import houseads.HouseAdsServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Robolectric runs the activity on a simulated main looper, so the posted ad callbacks and dialogs
 * run in this JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The folder's root is what the server serves; JUnit gives each test a new empty folder and
     * deletes it afterwards.
     */
    @Rule
    public TemporaryFolder www = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null when a launch asks for a server that is down, so anything that stops the server
     * has to check for null first.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // Null after launchAgainst(null), or in a test that never launched with a page.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves the page as the house-ads config (none: the server is down) and starts the splash. */
    private SplashActivity launchAgainst(String page) throws IOException {
        // The port is fixed, so a second launch in the same test could not bind while the earlier
        // server still listens; stopping it first frees the port.
        stopServer();
        // Without this, a later launch with a null page would leave the old server's reference
        // behind even though it was stopped.
        server = null;
        if (page != null) {
            File root = www.getRoot();
            // The page is written under the name config.html in the served root, replacing any
            // earlier page from the same test.
            Files.write(new File(root, "config.html").toPath(), page.getBytes(StandardCharsets.UTF_8));
            Files.copy(new File("stubs/houseads/www/cross.png").toPath(), new File(root, "cross.png").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            server = HouseAdsServer.start(root);
        }
        // Clears dialogs from any earlier launch; otherwise the assertNull checks and shownDialog
        // could see an old dialog.
        ShadowDialog.reset();
        // setup() drives the activity through create, start and resume, so its start-up work has
        // begun when this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * The JSON sits between two #BORDERLANDS# markers inside the HTML body. For example, page("",
     * "[[]]", "") gives an empty ad list, an order of one empty row and an empty packageCross.
     */
    private static String page(String ads, String order, String packageCross) {
        return "<html><body>#BORDERLANDS#{\"publicidadGrande\": [" + ads + "], \"ordenPublicidadGrande\": "
                + order + ", \"packageCross\": \"" + packageCross
                + "\", \"pictureCross\": \"http://localhost:8089/cross.png\"}#BORDERLANDS#</body></html>";
    }

    /**
     * Passing an empty adsId makes that ad's load report a failure rather than a successful load.
     */
    private static String ad(int id, String adsId, String network) {
        return "{\"id\": " + id + ", \"adsId\": \"" + adsId + "\", \"adsName\": \"" + network + "\"}";
    }

    private Intent nextScreen() {
        // getNextStartedActivity also removes the intent from the queue, so the next call waits
        // for the following start rather than seeing this one again.
        Waiting.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static Dialog shownDialog() {
        // Waits until a dialog exists and is actually showing, not just until one has been
        // created.
        Waiting.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Handles two kinds of dialog: a platform AlertDialog gives its title through its shadow, and
     * any other dialog is read from the AppCompat title view.
     */
    private static String title(Dialog dialog) {
        if (dialog instanceof android.app.AlertDialog) {
            return shadowOf((android.app.AlertDialog) dialog).getTitle().toString();
        }
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void showsTheAppName() throws IOException {
        SplashActivity splash = launchAgainst(null);
        TextView title = splash.findViewById(R.id.textViewAppName);
        assertEquals(splash.getString(R.string.app_name), title.getText().toString());
    }

    @Test
    public void showsTheFirstLoadedAdInQueueOrderThenOpensTheProfileForm() throws IOException {
        // Ad 2 fails because its adsId is empty. In the first order row, 2 then 3 then 1, ad 3 is
        // the first that loads, which is why the STARTAPP title is expected.
        String page = page(ad(1, "admob-1", "ADMOB") + "," + ad(2, "", "FACEBOOK") + "," + ad(3, "startapp-1", "STARTAPP"),
                "[[2, 3, 1], [1, 2, 3]]", "");
        SplashActivity splash = launchAgainst(page);

        // One second in, the ad dialog must still be absent.
        Waiting.forMillis(1000);
        assertNull("the ad waits 2500 ms after the first load", ShadowDialog.getLatestDialog());
        Dialog ad = shownDialog();
        assertEquals("STARTAPP ad", title(ad));
        assertNull(shadowOf(app).peekNextStartedActivity());

        // button1 is the positive Close button; clicking it dismisses the ad, and the dismissal is
        // what leads on to the next screen.
        ad.findViewById(android.R.id.button1).performClick();
        Intent next = nextScreen();
        assertEquals(CreateUserActivity.class.getName(), next.getComponent().getClassName());
        // No profile has been saved in this test, so the profile form opens in create mode.
        assertEquals("CREATE", next.getStringExtra("CREATE_OR_EDIT"));
        // The config JSON travels to the next screen as a string extra, so it contains the loaded
        // ad's id.
        assertTrue(next.getStringExtra("app_preferences").contains("\"startapp-1\""));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void opensTheNextScreenAtOnceWithoutAnAdToShow() throws IOException {
        // A saved profile makes every launch in this test open MainActivity instead of the form.
        Profile profile = new Profile();
        profile.setName("Ana");
        NetworkUtils.saveProfile(app, profile);

        // A single ad that fails, with no cross package.
        launchAgainst(page(ad(1, "", "ADMOB"), "[[1]]", ""));
        Intent next = nextScreen();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("app_preferences").contains("ADMOB"));

        // Two ads that both fail.
        launchAgainst(page(ad(1, "", "ADMOB") + "," + ad(2, "", "FACEBOOK"), "[[1, 2]]", ""));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());

        // An empty queue.
        launchAgainst(page("", "[[]]", ""));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());

        // A page without the markers, and a server that is down: no config, no ads.
        SplashActivity splash = launchAgainst("<html><body>{}</body></html>");
        // When the markers are missing, the next screen is still opened, with an empty
        // app_preferences extra.
        assertEquals("", nextScreen().getStringExtra("app_preferences"));
        assertTrue(splash.isFinishing());
        launchAgainst(null);
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        // With the server down, no ad dialog is ever created.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutNetworkOffersRetryUntilTheNetworkIsBack() throws IOException {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back later; setting it to null makes the
        // device look offline.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = launchAgainst(page("", "[[]]", ""));
        Dialog first = shownDialog();
        assertEquals(splash.getString(R.string.dialog_internet_mandatory_title), title(first));
        View retry = splash.findViewById(R.id.buttonRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        first.dismiss();
        retry.performClick();
        // Each retry while still offline opens a new dialog rather than reusing the dismissed one.
        assertTrue(shownDialog() != first);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Once the network is back, retry hides its button and moves on. There is no saved profile
        // in this test, so the profile form opens.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertEquals(CreateUserActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void crossPromotionPanelLeadsToTheStoreOrTheNextScreen() throws IOException {
        // A non-empty packageCross is what brings up the cross-promotion panel and its image.
        SplashActivity splash = launchAgainst(page(ad(1, "admob-1", "ADMOB"), "[[1]]", "com.example.other"));
        View panel = splash.findViewById(R.id.layoutCrossApp);
        Waiting.until(() -> panel.getVisibility() == View.VISIBLE);
        ImageView image = splash.findViewById(R.id.imageViewImageCross);
        Waiting.until(() -> image.getDrawable() != null);

        splash.findViewById(R.id.buttonOpenCross).performClick();
        // The store's market: link is tried first.
        assertEquals(Uri.parse("market://details?id=com.example.other"), shadowOf(app).getNextStartedActivity().getData());

        // Where no store app takes market: links, the store's web page opens.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.other");
        // The browser is registered only for the https store URL. With checkActivities on,
        // starting the market: intent finds no handler, throws ActivityNotFoundException, and the
        // web fallback is used.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app).checkActivities(true);
        splash.findViewById(R.id.buttonOpenCross).performClick();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
        // Switched back off so that later activity starts are not checked for a handler.
        shadowOf(app).checkActivities(false);

        // Closing the ad leaves the panel up; its close button opens the next screen.
        shownDialog().dismiss();
        // The pause gives posted work time to run, proving that closing the ad alone starts
        // nothing while the panel is up.
        Waiting.forMillis(200);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.buttonCloseCross).performClick();
        assertNotNull(nextScreen());
        assertTrue(splash.isFinishing());
    }
}
