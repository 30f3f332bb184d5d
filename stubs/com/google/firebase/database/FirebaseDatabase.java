// Stand-in for the Firebase Realtime Database, the app's activation (licence) server, which the
// registry does not serve. This stand-in always refuses: every query answers "not found".
package com.google.firebase.database;

public class FirebaseDatabase {

    /**
     * Returns a new object on each call, unlike Firebase's shared default instance.
     */
    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
