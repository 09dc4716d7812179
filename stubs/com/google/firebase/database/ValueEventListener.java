package com.google.firebase.database;

import androidx.annotation.NonNull;

// Stand-in for Firebase's ValueEventListener (the Realtime Database is not served).
public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
