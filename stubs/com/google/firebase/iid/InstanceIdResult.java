// Stand-in for Firebase Instance ID's result (no push service here).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
