package org.lanlador.com.bean;

/**
 * Title and channel of a video, nested in FirebaseVideo.
 */
public class Video {
    private String title;
    private String channelName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
