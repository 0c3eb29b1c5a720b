package com.pridalin.videocallmatch.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pridalin.videocallmatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsTheAppName() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView title = splash.findViewById(R.id.textViewAppName);
        assertEquals(splash.getString(R.string.app_name), title.getText().toString());
    }
}
