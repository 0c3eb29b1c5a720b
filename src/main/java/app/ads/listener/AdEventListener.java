package app.ads.listener;

import com.pridalin.videocallmatch.pojos.Publicidad;

/**
 * Listener for handling various ad events.
 */
public interface AdEventListener {

    /**
     * Called when an ad is successfully loaded.
     *
     * @param ad The ad that has been loaded.
     */
    void onAdLoaded(Publicidad ad);

    /**
     * Called when an ad fails to load.
     *
     * @param ad The ad that failed to load.
     */
    void onAdFailedToLoad(Publicidad ad);

    /**
     * Called when an ad is closed.
     *
     * @param ad The ad that has been closed.
     */
    void onAdClosed(Publicidad ad);

    /**
     * Called when an ad is opened.
     *
     * @param ad The ad that has been opened.
     */
    void onAdOpened(Publicidad ad);

    /**
     * Called when an ad is clicked.
     *
     * @param ad The ad that has been clicked.
     */
    void onAdClicked(Publicidad ad);

    /**
     * Called when an ad is displayed as an impression.
     *
     * @param ad The ad that has been displayed.
     */
    void onAdImpression(Publicidad ad);

    /**
     * Called when an ad starts.
     *
     * @param ad The ad that has started.
     */
    void onAdStarted(Publicidad ad);

    /**
     * Called when an ad has been completely viewed.
     *
     * @param ad The ad that has been completed.
     */
    void onAdCompleted(Publicidad ad);

    /**
     * Called when an ad is skipped.
     *
     * @param ad The ad that has been skipped.
     */
    void onAdSkipped(Publicidad ad);

    /**
     * Called when a user has watched a rewarded ad.
     *
     * @param ad The rewarded ad that has been watched.
     */
    void onAdRewarded(Publicidad ad);

    /**
     * Called when an ad has expired.
     *
     * @param ad The ad that has expired.
     */
    void onAdExpired(Publicidad ad);

    /**
     * Called when an ad is paused.
     *
     * @param ad The ad that has been paused.
     */
    void onAdPaused(Publicidad ad);
}
