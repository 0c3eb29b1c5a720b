package lib.ads.core.providers;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pridalin.videocallmatch.pojos.Publicidad;

/**
 * STAND-IN for the ad networks' SDKs (AdMob, StartApp, Facebook, AppNext), shared by the four
 * providers; no ad network is reached. A load reports init at once, then, posted to the main
 * thread, loaded, or failed when the ad has no adsId. Showing opens a plain dialog naming the ad's
 * network with a Close button: opened when it shows; on close, closed and then completed/showed.
 */
abstract class StandInAdProvider extends AdProvider {

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private Activity activity;

    @Override
    public void load(Activity activity, Publicidad ad) {
        this.activity = activity;
        listener.onAdStarted(ad);
        report(ad, () -> listener.onAdLoaded(ad), () -> listener.onAdFailedToLoad(ad));
    }

    @Override
    public void show(Publicidad ad) {
        showDialog(ad, () -> listener.onAdOpened(ad), () -> {
            listener.onAdClosed(ad);
            listener.onAdCompleted(ad);
        });
    }

    @Override
    public void loadInterstitial(Activity activity, Publicidad ad) {
        this.activity = activity;
        interstitialListener.onInterstitialInit(ad);
        report(ad, () -> interstitialListener.onInterstitialLoaded(ad),
                () -> interstitialListener.onInterstitialFailed(ad));
    }

    @Override
    public void showInterstitial(Publicidad ad) {
        showDialog(ad, () -> interstitialListener.onInterstitialOpened(ad), () -> {
            interstitialListener.onInterstitialClosed(ad);
            interstitialListener.onInterstitialShowed(ad);
        });
    }

    @Override
    public void loadBanner(Activity activity, Publicidad ad) {
        this.activity = activity;
        bannerListener.onBannerInit(ad);
        report(ad, () -> bannerListener.onBannerLoaded(ad), () -> bannerListener.onBannerFailed(ad));
    }

    @Override
    public View getBannerView(Publicidad ad) {
        TextView view = new TextView(activity);
        view.setText(ad.getAdsName() + " banner");
        return view;
    }

    private void report(Publicidad ad, Runnable loaded, Runnable failed) {
        boolean hasId = ad.getAdsId() != null && ad.getAdsId().length() > 0;
        mainThread.post(hasId ? loaded : failed);
    }

    private void showDialog(Publicidad ad, Runnable opened, Runnable closed) {
        new AlertDialog.Builder(activity)
                .setTitle(ad.getAdsName() + " ad")
                .setMessage(ad.getAdsId())
                .setPositiveButton("Close", null)
                .setOnDismissListener(dialog -> closed.run())
                .show();
        opened.run();
    }
}
