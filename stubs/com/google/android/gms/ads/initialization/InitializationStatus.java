package com.google.android.gms.ads.initialization;

/**
 * STAND-IN for Google Mobile Ads' InitializationStatus; nothing reads it.
 */
public interface InitializationStatus {
}
