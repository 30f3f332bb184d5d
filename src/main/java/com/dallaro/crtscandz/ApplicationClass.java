/*
 * Starts the OneSignal push SDK when the app process is created, passing it the application
 * context and then the app ID.
 */
package com.dallaro.crtscandz;

import android.app.Application;

import com.onesignal.OneSignal;

public class ApplicationClass extends Application {

    private static final String ONESIGNAL_APP_ID = "YOUR-ONESIGNAL-APP-ID";

    @Override
    public void onCreate() {
        // The base Application setup runs before the SDK is given this context.
        super.onCreate();
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
    }
}
