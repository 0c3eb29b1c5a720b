package lib.ads.core.providers;

/**
 * The ad networks an ad's adsName can name; DUMMY stands for any other name.
 */
public enum AdNetworkType {
    ADMOB,
    STARTAPP,
    FACEBOOK,
    APPNEXT,
    /**
     * Any unknown adsName, such as OTHER, maps here, and nothing then loads for it.
     */
    DUMMY
}
