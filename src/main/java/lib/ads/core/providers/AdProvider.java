package lib.ads.core.providers;

import android.app.Activity;
import android.view.View;

import com.pridalin.videocallmatch.pojos.Publicidad;

import lib.ads.core.listeners.AdEventListener;

/**
 * One ad network. The caller sets the listener it wants told before it loads an ad.
 */
public abstract class AdProvider {

    /**
     * Told of the ads loaded with load and shown with show.
     */
    public app.ads.listener.AdEventListener listener;

    /**
     * Told of the ads loaded with loadInterstitial and shown with showInterstitial.
     */
    public AdEventListener interstitialListener;

    /**
     * Told of the ads loaded with loadBanner.
     */
    public AdEventListener bannerListener;

    /**
     * Reports to listener, not interstitialListener, so set listener before calling this.
     */
    public abstract void load(Activity activity, Publicidad ad);

    public abstract void show(Publicidad ad);

    /**
     * Pairs with showInterstitial; both report to interstitialListener, which must be set first.
     */
    public abstract void loadInterstitial(Activity activity, Publicidad ad);

    public abstract void showInterstitial(Publicidad ad);

    /**
     * Events go to bannerListener; getBannerView supplies the view to add.
     */
    public abstract void loadBanner(Activity activity, Publicidad ad);

    public abstract View getBannerView(Publicidad ad);
}
