// Stand-in for Firebase Realtime Database, used because Firebase cannot run (or be fetched) here.
// Data lives in the project's stub backend, reached over HTTP at <council.server>/tracking/<path>.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
