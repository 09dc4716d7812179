package org.lanlador.com.bean;

/**
 * A header entry of the database; videoUrl defaults to "".
 */
public class DisplayImage {
    private String videoUrl = "";

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
