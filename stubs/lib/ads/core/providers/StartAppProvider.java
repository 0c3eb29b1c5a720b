package lib.ads.core.providers;

/**
 * STAND-IN for the StartApp SDK: see StandInAdProvider.
 */
public class StartAppProvider extends StandInAdProvider {
}
