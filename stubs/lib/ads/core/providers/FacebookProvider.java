package lib.ads.core.providers;

/**
 * STAND-IN for the Facebook SDK: see StandInAdProvider.
 */
public class FacebookProvider extends StandInAdProvider {
}
