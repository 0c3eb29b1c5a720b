/*
 * Callbacks a provider reports to at each stage of an interstitial or a banner, six per kind:
 * init, load or failure, then open, show and close. Each callback receives the ad concerned.
 */
package lib.ads.core.listeners;

import com.pridalin.videocallmatch.pojos.Publicidad;

/**
 * Listener for the events of interstitial and banner ads.
 */
public interface AdEventListener {

    void onInterstitialInit(Publicidad ad);

    void onInterstitialLoaded(Publicidad ad);

    void onInterstitialFailed(Publicidad ad);

    void onInterstitialOpened(Publicidad ad);

    void onInterstitialShowed(Publicidad ad);

    void onInterstitialClosed(Publicidad ad);

    void onBannerInit(Publicidad ad);

    void onBannerLoaded(Publicidad ad);

    void onBannerFailed(Publicidad ad);

    void onBannerOpened(Publicidad ad);

    void onBannerShowed(Publicidad ad);

    void onBannerClosed(Publicidad ad);
}
