package lib.ads.core.providers;

/**
 * STAND-IN for the AdMob SDK: see StandInAdProvider.
 */
public class AdMobProvider extends StandInAdProvider {
}
