package com.google.firebase.database;

// Stand-in for Firebase's DatabaseError: the in-memory database never cancels a listener, so none is made.
public class DatabaseError {

    private DatabaseError() {
    }
}
