// Stand-in for the Firebase Realtime Database (the activation server): every query answers an
// empty snapshot, delivered to the listener on the main thread as the real one does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class Query {

    final String path;

    Query(String path) {
        this.path = path;
    }

    /**
     * Both filters ignore their argument and return this query unchanged, unlike Firebase, which
     * narrows the query.
     */
    public Query orderByChild(String child) {
        return this;
    }

    public Query equalTo(String value) {
        return this;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DatabaseReference ref = new DatabaseReference(path);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(ref)));
    }
}
