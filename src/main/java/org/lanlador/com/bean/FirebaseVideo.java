/*
 * Mutable video entry read from the database, pairing a bare video id with its type and an
 * optional nested Video holding title and channel.
 */
package org.lanlador.com.bean;

/**
 * A video entry of the database; url holds the bare YouTube video id.
 */
public class FirebaseVideo {
    private String url;
    private String id;
    private String name;
    private String type;
    /**
     * Null until the details are fetched and set.
     */
    private Video videoDetails;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Video getVideoDetails() {
        return videoDetails;
    }

    public void setVideoDetails(Video videoDetails) {
        this.videoDetails = videoDetails;
    }
}
