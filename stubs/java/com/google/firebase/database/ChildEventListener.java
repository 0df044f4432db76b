// Stand-in for Firebase Realtime Database, used because Firebase cannot run (or be fetched) here.
// Data lives in the project's stub backend, reached over HTTP at <council.server>/tracking/<path>.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
