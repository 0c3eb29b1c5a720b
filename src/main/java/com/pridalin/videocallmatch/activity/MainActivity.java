/*
 * Shows one user at a time from the configuration's users-to-call list. Each Call press records
 * the shown user as called, shows any loaded interstitial and moves on to the next user.
 * NetworkUtils stores which users were called, so list order plus those marks decide who is shown.
 * When no user is left, the screen shows the no-more-users text and disables the button.
 */
package com.pridalin.videocallmatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.NetworkUtils;

import com.pridalin.videocallmatch.R;
import com.pridalin.videocallmatch.pojos.UserToCall;

/**
 * The drawer screen: shows the next user of the configuration not yet called.
 */
public class MainActivity extends BaseAdActivity {

    private TextView userNameView;
    private Button callButton;
    private UserToCall currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.layout.activity_main, 0);

        userNameView = findViewById(R.id.textViewUserName);
        userNameView.setTypeface(boldFont);
        callButton = findViewById(R.id.buttonCall);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking must come before showNextUser so the lookup skips this user; in the
                // other order the same user would be shown again.
                NetworkUtils.markUserCalled(MainActivity.this, currentUser);
                showLoadedInterstitial();
                showNextUser();
            }
        });
        showNextUser();

        scheduleDelayedShow();
    }

    private void showNextUser() {
        // A default configuration has no users, which getNextUncalledUser answers with null.
        currentUser = NetworkUtils.getNextUncalledUser(this, config.getUsersToCall());
        if (currentUser == null) {
            userNameView.setText(R.string.no_more_users);
            // With the button disabled, the click handler is never reached while currentUser is
            // null.
            callButton.setEnabled(false);
        } else {
            userNameView.setText(currentUser.getName());
        }
    }
}
