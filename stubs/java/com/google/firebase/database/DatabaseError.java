// Stand-in for Firebase Realtime Database, used because Firebase cannot run (or be fetched) here.
// Data lives in the project's stub backend, reached over HTTP at <council.server>/tracking/<path>.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
