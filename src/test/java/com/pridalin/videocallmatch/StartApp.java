package com.pridalin.videocallmatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import houseads.HouseAdsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start (README): Robolectric is the Android host. Serves stubs/houseads/www with the house-ads
 * stand-in server, launches the manifest's launcher activity, runs the main looper, starts each
 * activity that the app starts with the app's own intent and prints each screen's activity name and
 * texts, and each dialog's texts. A printed dialog is then dismissed, as a tap on its button would
 * do. It ends after 8 s with nothing new. Not named *Test, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private Activity screen;

    @Test
    public void start() throws Exception {
        // The house-ads server serves files from stubs/houseads/www for the app's ad requests
        // while the run lasts.
        HttpServer server = HouseAdsServer.start(new File("stubs/houseads/www"));
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Dialog printed = null;
        // The 8 s quiet timer restarts on each new screen or printed dialog.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 8000) {
            // Runs the main looper for 100 ms, so queued work and replies from background threads
            // get handled.
            Waiting.forMillis(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next != null) {
                open(next);
            } else if (dialog != null && dialog != printed && dialog.isShowing()) {
                printed = dialog;
                System.out.println("== dialog:" + texts(dialog.getWindow().getDecorView()));
                dialog.dismiss();
            } else {
                // Skips the timer reset, so only new screens or dialogs extend the run.
                continue;
            }
            quietSince = System.currentTimeMillis();
        }
        System.out.println("== still on " + screen.getClass().getSimpleName() + ":" + texts(screen.getWindow().getDecorView()));
        server.stop(0);
    }

    private void open(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        // Implicit intents have no component, and other packages' classes are not loadable here,
        // so both are only printed.
        if (name == null || !name.startsWith(getClass().getPackage().getName())) {
            System.out.println("== intent for another app: " + intent + " " + intent.getExtras());
            return;
        }
        // setup drives the activity through create, start and resume before its texts are read.
        screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        System.out.println("== screen " + screen.getClass().getSimpleName() + ":" + texts(screen.getWindow().getDecorView()));
    }

    private static String texts(View view) {
        // An invisible view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint in brackets; other empty texts print nothing.
            boolean hint = text instanceof EditText && text.length() == 0 && text.getHint() != null;
            texts.append(hint ? " [" + text.getHint() + "]" : text.length() > 0 ? " \"" + text.getText() + "\"" : "");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
