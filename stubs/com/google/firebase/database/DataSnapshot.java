// Stand-in for the Firebase Realtime Database (the activation server): the snapshot of a
// location that holds nothing.
package com.google.firebase.database;

import java.util.Collections;

public class DataSnapshot {

    private final DatabaseReference ref;

    DataSnapshot(DatabaseReference ref) {
        this.ref = ref;
    }

    /**
     * Always false here, and getValue always gives null, unlike Firebase, which reports stored
     * data.
     */
    public boolean exists() {
        return false;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path));
    }

    public Iterable<DataSnapshot> getChildren() {
        return Collections.emptyList();
    }

    public long getChildrenCount() {
        return 0;
    }

    public String getKey() {
        return ref.path.substring(ref.path.lastIndexOf('/') + 1);
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Object getValue() {
        return null;
    }

    public <T> T getValue(Class<T> valueType) {
        return null;
    }
}
