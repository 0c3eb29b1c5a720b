/*
 * Shows the policy layout with the shared ad setup, passing 2 as its row in the banner order.
 */
package com.pridalin.videocallmatch.activity;

import android.os.Bundle;

import com.pridalin.videocallmatch.R;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicyActivity extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.layout.activity_privacy_policy, 2);
        scheduleDelayedShow();
    }
}
