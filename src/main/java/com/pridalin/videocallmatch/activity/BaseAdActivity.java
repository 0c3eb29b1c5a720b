/*
 * Base activity that reads an ad configuration passed in as JSON, loads ads from several networks,
 * and shows them on request; it also sets up the navigation drawer, fonts and a rate-app prompt.
 * initLayout parses the configuration, builds an ordered banner list and an ordered interstitial
 * list, and creates a provider for each ad, which starts a load. Providers report back through the
 * AdEventListener callbacks, and each callback writes a new state onto the ad. The showLoaded
 * methods then pick the first ad in list order whose state is LOADED. A SHOWED state starts a
 * fresh load for that ad. initLayout must run before any show or hasLoaded call, since it creates
 * the lists.
 */
package com.pridalin.videocallmatch.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import lib.ads.core.listeners.AdEventListener;
import lib.ads.core.providers.AdMobProvider;
import lib.ads.core.providers.AdNetworkType;
import lib.ads.core.providers.AdProvider;
import lib.ads.core.providers.AppNextProvider;
import lib.ads.core.providers.FacebookProvider;
import lib.ads.core.providers.StartAppProvider;
import lib.rating.dialog.RatingDialog;
import lib.rating.dialog.RatingDialogListener;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridalin.videocallmatch.R;
import com.pridalin.videocallmatch.pojos.Configuracion;
import com.pridalin.videocallmatch.pojos.EstadoPublicidad;
import com.pridalin.videocallmatch.pojos.Publicidad;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAdActivity extends AppCompatActivity implements AdEventListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Interstitials in the order given by the chosen configuration row; the ad objects are shared
     * with interstitialAdsById.
     */
    private List<Publicidad> interstitialAds;
    /**
     * Id-to-ad lookup used only while the ordered list is built; it is replaced on each build.
     */
    private Map<Integer, Publicidad> interstitialAdsById;

    private List<Publicidad> bannerAds;
    private Map<Integer, Publicidad> bannerAdsById;

    /**
     * Each banner provider field holds the last provider created for its network, and
     * showLoadedBanner asks it for the banner view.
     */
    protected AdProvider admobBanner;
    protected AdProvider facebookBanner;
    protected AdProvider startAppBanner;
    protected AdProvider appnextBanner;

    /**
     * The fonts are loaded from assets in initLayout and stay null until then.
     */
    protected Typeface thinFont;
    protected Typeface boldFont;
    protected Typeface regularFont;
    protected Typeface lightFont;

    /**
     * View with id "ad"; loaded banners are appended to it with addView, so showing twice adds a
     * second view.
     */
    protected RelativeLayout adContainer;

    protected Configuracion config;

    /**
     * Like the banner fields, each of these holds the last interstitial provider created for that
     * network.
     */
    protected AdProvider admobInterstitial;
    protected AdProvider facebookInterstitial;
    protected AdProvider startAppInterstitial;
    protected AdProvider appnextInterstitial;

    /**
     * Raw configuration JSON from the launching intent; it is passed on unchanged to the
     * activities this one starts, so they can parse the same config.
     */
    protected String appPreferences = "";

    /**
     * SharedPreferences key; a missing or true value means the rate prompt may still be shown.
     */
    private String rateKey = "app_rate";

    /**
     * Each ad callback below only stamps the matching EstadoPublicidad on the ad and writes it
     * back into its list; the update method decides whether more work follows.
     */
    @Override
    public void onBannerFailed(Publicidad ad) {
        ad.setState(EstadoPublicidad.FAILED);
        updateBannerAd(ad);
    }

    @Override
    public void onInterstitialInit(Publicidad ad) {
        ad.setState(EstadoPublicidad.INIT);
        updateInterstitialAd(ad);
    }

    @Override
    public void onBannerOpened(Publicidad ad) {
        ad.setState(EstadoPublicidad.OPENED);
        updateBannerAd(ad);
    }

    @Override
    public void onBannerLoaded(Publicidad ad) {
        ad.setState(EstadoPublicidad.LOADED);
        updateBannerAd(ad);
    }

    @Override
    public void onInterstitialFailed(Publicidad ad) {
        ad.setState(EstadoPublicidad.FAILED);
        updateInterstitialAd(ad);
    }

    @Override
    public void onInterstitialClosed(Publicidad ad) {
        ad.setState(EstadoPublicidad.CLOSED);
        updateInterstitialAd(ad);
    }

    @Override
    public void onInterstitialShowed(Publicidad ad) {
        ad.setState(EstadoPublicidad.SHOWED);
        updateInterstitialAd(ad);
    }

    @Override
    public void onBannerShowed(Publicidad ad) {
        ad.setState(EstadoPublicidad.SHOWED);
        updateBannerAd(ad);
    }

    @Override
    public void onInterstitialOpened(Publicidad ad) {
        ad.setState(EstadoPublicidad.OPENED);
        updateInterstitialAd(ad);
    }

    @Override
    public void onBannerInit(Publicidad ad) {
        ad.setState(EstadoPublicidad.INIT);
        updateBannerAd(ad);
    }

    @Override
    public void onInterstitialLoaded(Publicidad ad) {
        ad.setState(EstadoPublicidad.LOADED);
        updateInterstitialAd(ad);
    }

    @Override
    public void onBannerClosed(Publicidad ad) {
        ad.setState(EstadoPublicidad.CLOSED);
        updateBannerAd(ad);
    }

    /**
     * Handles drawer item taps; unknown ids fall through, but the drawer is still closed and true
     * is returned so the item counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_gallery_channels) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("app_preferences", appPreferences);
            intent.putExtra("APP_MODE","MODE_FILMS");
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The package name is appended directly to the share text string.
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + getPackageName());
            intent.setType("text/plain");
            startActivity(intent);
        } else if (id == R.id.nav_policy) {
            Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            intent.putExtra("app_preferences", appPreferences);
            startActivity(intent);
        } else if (id == R.id.nav_rate_me) {
            showRateDialog();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void updateInterstitialAd(Publicidad ad) {
        // indexOf matches by equals, so position is the ad's slot in the list, or -1 if it is
        // absent.
        int position = interstitialAds.indexOf(ad);
        interstitialAds.set(position, ad);

        // After an interstitial is shown, a new provider is created for the same ad, which starts
        // the next load.
        if (ad.getState().equals(EstadoPublicidad.SHOWED)) {
            createInterstitialProvider(ad);
        }
    }

    private void updateBannerAd(Publicidad ad) {
        int position = bannerAds.indexOf(ad);
        // Same -1 rule as the interstitial list: the ad must already be in bannerAds or set() throws.
        bannerAds.set(position, ad);

        if (ad.getState().equals(EstadoPublicidad.SHOWED)) {
            createBannerProvider(ad);
        }
    }

    /**
     * Only reads states; it relies on interstitialAds having been created by initLayout.
     */
    protected boolean hasLoadedInterstitial(){
        for (Publicidad ad : interstitialAds) {
            if (ad.getState().equals(EstadoPublicidad.LOADED)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Walks bannerAds in configured order and attaches only the first LOADED banner to
     * adContainer. Returns null when none is loaded or the type is not one of the four handled
     * networks.
     */
    protected Publicidad showLoadedBanner() {

        for (Publicidad ad : bannerAds) {
            if (ad.getState().equals(EstadoPublicidad.LOADED)) {

                // valueOf throws IllegalArgumentException for an unknown tipo. Unlike
                // createBannerProvider, nothing here maps it to DUMMY.
                switch (AdNetworkType.valueOf(ad.getAdsName())) {
                    case ADMOB:
                        adContainer.addView(admobBanner.getBannerView(ad));
                        return ad;
                    case STARTAPP:
                        adContainer.addView(startAppBanner.getBannerView(ad));
                        return ad;
                    case FACEBOOK:
                        adContainer.addView(facebookBanner.getBannerView(ad));
                        return ad;
                    case APPNEXT:
                        adContainer.addView(appnextBanner.getBannerView(ad));
                        return ad;
                    default:
                        return null;
                }
            }
        }
        return null;
    }

    /**
     * Shows the first LOADED interstitial in interstitialAds order, using the provider field last
     * assigned for that network. Returns the shown ad, or null if nothing was shown.
     */
    protected Publicidad showLoadedInterstitial() {

        for (Publicidad ad : interstitialAds) {
            if (ad.getState().equals(EstadoPublicidad.LOADED)) {

                // Same valueOf rule as in showLoadedBanner: an unknown network name throws rather
                // than being skipped.
                switch (AdNetworkType.valueOf(ad.getAdsName())) {
                    case ADMOB: {
                        // Uses the provider field for this network. Because later ads of the same
                        // network overwrite that field, the provider called may not be the one
                        // that loaded this ad.
                        admobInterstitial.showInterstitial(ad);
                        return ad;
                    }
                    case STARTAPP:

                        startAppInterstitial.showInterstitial(ad);
                        return ad;

                    case FACEBOOK: {
                        facebookInterstitial.showInterstitial(ad);
                        return ad;
                    }
                    case APPNEXT: {
                        appnextInterstitial.showInterstitial(ad);
                        return ad;
                    }
                    default:
                        return null;
                }
            }
        }
        return null;
    }

    /**
     * Waits 3500 ms and then shows a banner; see DelayedShowTask.
     */
    protected void scheduleDelayedShow() {
        new DelayedShowTask().execute(3500);
    }

    // Waits the given delay on a separate thread, then shows the first loaded banner on the UI thread.
    class DelayedShowTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... params) {

            // The delay must be passed as the first parameter; scheduleDelayedShow passes 3500.
            final int delay = params[0];

            // doInBackground starts its own thread and returns at once, so the task finishes
            // before the wait ends.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(delay);
                    } catch (Exception ex) {
                        // If the sleep is interrupted, the trace is printed and the banner is
                        // still shown, just earlier.
                        ex.printStackTrace();
                    }

                    // showLoadedBanner adds views, so it must run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadedBanner();
                        }
                    });
                }
            }).start();

            return null;
        }
    }

    /**
     * Runs the framework onCreate, sets the given layout, then loads fonts, sets up the drawer,
     * parses the config and starts every ad load. pos selects the order row in both configuration
     * tables.
     */
    protected void initLayout(Bundle savedInstanceState, int layout, int pos) {
        // The framework onCreate runs here, so initLayout belongs in the activity's onCreate, and
        // setContentView must come after it.
        super.onCreate(savedInstanceState);
        setContentView(layout);

        adContainer = findViewById(R.id.ad);
        thinFont = Typeface.createFromAsset(getAssets(), "fonts/thin.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        lightFont = Typeface.createFromAsset(getAssets(), "fonts/light.ttf");

        // Any failure in drawer setup, such as a layout without a toolbar or drawer, is swallowed,
        // so screens without a drawer still load.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
        } catch (Exception ex) {}

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Configuracion>() {
            }.getType();
            // If the intent has no extras, this throws and appPreferences stays empty. If the
            // extra is missing, getString returns null and appPreferences becomes null.
            appPreferences = getIntent().getExtras().getString("app_preferences");
            config = gson.fromJson(appPreferences, type);
            // Gson gives null for an empty or missing string, so the default applies then too.
            if (config == null) config = new Configuracion();
        } catch (Exception ex) {
            config = new Configuracion();
        }

        // The config must be parsed before this point, because both build methods read it.
        // Interstitials are built and loaded before banners.
        try {
            // createInterstitialProvider starts a load for every listed ad. Each provider field is
            // overwritten, so only the last ad per network keeps a reference.
            buildInterstitialAds(pos);
            for (Publicidad ad : interstitialAds) {
                createInterstitialProvider(ad);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A failure inside one createBannerProvider call stops the loop, so later banners are not
        // loaded.
        try {
            buildBannerAds(pos);
            for (Publicidad ad : bannerAds) {
                createBannerProvider(ad);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds bannerAds from the bannerOrder row. Ids with no banner in the configuration are skipped.
     */
    private void buildBannerAds(int pos) {
        bannerAdsById = new HashMap<>();
        bannerAds = new ArrayList<>();

        try {
            // A repeated id keeps the last ad with that id, since put replaces the earlier entry.
            for (Publicidad ad : config.getPublicidadChica()) {
                bannerAdsById.put(ad.getId(), ad);
            }

            // Example: with 3 order rows, pos 5 becomes row 0. A negative pos is not clamped; it
            // throws and leaves bannerAds empty.
            if (pos >= config.getOrdenPublicidadChica().length) {
                pos = 0;
            }

            int[] order = config.getOrdenPublicidadChica()[pos];
            // Ids may repeat in the order row. A repeated id adds the same object twice, and
            // indexOf in updateBannerAd then always finds the first slot.
            for (int id : order) {
                if (bannerAdsById.containsKey(id)) bannerAds.add(bannerAdsById.get(id));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as buildBannerAds for interstitials, but exceptions are swallowed silently, leaving a
     * partial or empty list.
     */
    private void buildInterstitialAds(int pos) {
        interstitialAdsById = new HashMap<>();
        interstitialAds = new ArrayList<>();

        try {
            for (Publicidad ad : config.getPublicidadGrande()) {
                interstitialAdsById.put(ad.getId(), ad);
            }
            // Same clamp as buildBannerAds: for example, with 2 order rows, pos 2 becomes row 0.
            if (pos >= config.getOrdenPublicidadGrande().length) pos = 0;

            for (int id : config.getOrdenPublicidadGrande()[pos]) {
                if (interstitialAdsById.containsKey(id)) interstitialAds.add(interstitialAdsById.get(id));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a rate prompt unless the user already went to the store. The flag lives in preferences
     * named after the app, so it persists across launches.
     */
    protected void showRateDialog() {
        final SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        boolean shouldRate = prefs.getBoolean(rateKey, true);

        if (!shouldRate) {
            return;
        }

        // From API level M onward the RatingDialog library is used; older devices get a plain
        // AlertDialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                RatingDialog.Builder appRate = new RatingDialog.Builder(getPackageName(), getString(R.string.app_name));
                appRate.setEmail(getString(R.string.email));
                appRate.setPrimaryColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                appRate.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
                appRate.setTextColor(ContextCompat.getColor(this, R.color.colorTextDark));
                appRate.setRatingColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                appRate.setButtonColor(ContextCompat.getColor(this, R.color.colorPrimary));
                appRate.setIconEnabled(true);
                appRate.setIcon(R.drawable.ic_launcher);
                appRate.setListener(new RatingDialogListener() {
                    @Override
                    public void onRatingAction(RatingDialogListener.RatingAction action, float rating) {

                        // Only a high rating that went to Google Play clears the flag. Every other
                        // action leaves it true, so the prompt can appear again next time.
                        if (action.equals(RatingDialogListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY)) {
                            editor.putBoolean(rateKey, false);
                            editor.apply();
                        }
                    }

                    // The Parcel methods on the listener are empty, so no listener state is
                    // written.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {}
                });
                // Uses the framework FragmentManager, not the support one; any failure while
                // building or showing is only printed.
                appRate.build().show(getFragmentManager(), "plain-dialog");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Not cancelable, so the user must press a button. "Don't show" only cancels the
            // dialog and leaves the flag true, so the prompt can still return.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.voteAppTitle))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.voteAppDontShow), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // commit writes synchronously, so the flag is stored before the store
                            // app is opened.
                            editor.putBoolean(rateKey, false);
                            editor.commit();
                            // The market scheme needs an app that handles it. If none exists,
                            // startActivity throws ActivityNotFoundException, and the catch opens
                            // the web store page instead.
                            try {
                                Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                                startActivity(marketIntent);
                            } catch (Exception ex) {
                                Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                                startActivity(marketIntent);
                            }
                        }
                    })
                    .create().show();
        }
    }

    @Override
    public void onBackPressed() {
        // If the layout has no drawer, findViewById returns null and the call throws. The catch
        // then falls back to normal back handling.
        try {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            super.onBackPressed();
        }
    }

    /**
     * Creates a new provider for the ad's network, points its interstitial callbacks at this
     * activity, and starts loading. The listener is set before loading so early callbacks are not
     * lost.
     */
    protected void createInterstitialProvider(Publicidad ad) {
        AdNetworkType networkType;
        try {
            networkType = AdNetworkType.valueOf(ad.getAdsName());
        } catch (IllegalArgumentException ex) {
            // Unknown network names become DUMMY, which matches no case below, so that ad is never
            // loaded and stays in whatever state it had.
            networkType = AdNetworkType.DUMMY;
        }

        switch (networkType) {
            case ADMOB:
                admobInterstitial = new AdMobProvider();
                admobInterstitial.interstitialListener = this;
                admobInterstitial.loadInterstitial(this, ad);
                break;
            case STARTAPP:
                startAppInterstitial = new StartAppProvider();
                startAppInterstitial.interstitialListener = this;
                startAppInterstitial.loadInterstitial(this, ad);
                break;
            case FACEBOOK:
                facebookInterstitial = new FacebookProvider();
                facebookInterstitial.interstitialListener = this;
                facebookInterstitial.loadInterstitial(this, ad);
                break;
            case APPNEXT:
                appnextInterstitial = new AppNextProvider();
                appnextInterstitial.interstitialListener = this;
                appnextInterstitial.loadInterstitial(this, ad);
                break;
        }
    }

    /**
     * Banner counterpart of createInterstitialProvider; unknown types become DUMMY and are ignored.
     */
    protected void createBannerProvider(Publicidad ad) {

        AdNetworkType networkType;

        try {
            // A null name would make valueOf throw NullPointerException, which this catch does not
            // handle, so the exception propagates to the caller.
            networkType = AdNetworkType.valueOf(ad.getAdsName());
        } catch (IllegalArgumentException ex) {
            networkType = AdNetworkType.DUMMY;
        }

        switch (networkType) {
            case ADMOB:
                // Replacing the field drops the reference to any earlier AdMob banner provider;
                // showLoadedBanner then uses this new one.
                admobBanner = new AdMobProvider();
                admobBanner.bannerListener = this;
                admobBanner.loadBanner(this, ad);
                break;
            case STARTAPP:
                startAppBanner = new StartAppProvider();
                startAppBanner.bannerListener = this;
                startAppBanner.loadBanner(this, ad);
                break;
            case FACEBOOK:
                facebookBanner = new FacebookProvider();
                facebookBanner.bannerListener = this;
                facebookBanner.loadBanner(this, ad);
                break;
            case APPNEXT:
                appnextBanner = new AppNextProvider();
                appnextBanner.bannerListener = this;
                appnextBanner.loadBanner(this, ad);
                break;
        }
    }
}
