package lib.ads.core.providers;

/**
 * STAND-IN for the AppNext SDK: see StandInAdProvider.
 */
public class AppNextProvider extends StandInAdProvider {
}
