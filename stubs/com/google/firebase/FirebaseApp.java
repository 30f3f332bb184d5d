// Stand-in for Firebase, which the registry does not serve. There is no Firebase project behind
// this app here, so initializing only hands back an app object.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    /**
     * The context is ignored and nothing is configured, unlike Firebase, which reads the project's
     * options.
     */
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
