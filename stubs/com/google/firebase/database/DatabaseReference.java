// Stand-in for the Firebase Realtime Database (the activation server): writes change nothing.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(path + "/" + child);
    }

    public DatabaseReference push() {
        return child(Long.toString(System.nanoTime()));
    }

    /**
     * Discards the value, whereas Firebase writes it.
     */
    public void setValue(Object value) {
    }
}
