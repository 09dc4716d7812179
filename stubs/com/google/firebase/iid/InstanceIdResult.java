package com.google.firebase.iid;

// Stand-in for Firebase Instance ID's result (no push service here).
public interface InstanceIdResult {

    String getToken();
}
