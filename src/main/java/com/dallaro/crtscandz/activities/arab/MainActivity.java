/*
 * Builds the app's main screen: onCreate sets the activity_main layout, then puts a new Phone
 * fragment into fragment_container under the tag "crt_scan". The tests use that tag to find the
 * current Phone after each recreation.
 */
package com.dallaro.crtscandz.activities.arab;

import android.os.Bundle;

import com.dallaro.crtscandz.R;
import com.dallaro.crtscandz.other_classes.RootActivity;

/**
 * Hosts the Phone screen. It is shown each time the activity is created, also after
 * btn_end_operation has removed every fragment and recreated the activity.
 */
public class MainActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new Phone(), "crt_scan")
                .commit();
    }
}
