package com.google.android.gms.ads.initialization;

/**
 * STAND-IN for Google Mobile Ads' OnInitializationCompleteListener.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}
