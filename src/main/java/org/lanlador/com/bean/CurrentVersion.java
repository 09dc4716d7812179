package org.lanlador.com.bean;

/**
 * The app's latest version, read with Gson.
 */
public class CurrentVersion {
    private int versionCode;
    private String versionMessage;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionMessage() {
        return versionMessage;
    }
}
