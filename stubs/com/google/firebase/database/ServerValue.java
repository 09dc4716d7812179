// Stand-in for Firebase's ServerValue: TIMESTAMP is written as the current time in ms (a Long when read back).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
