/*
 * Mutable record of one received push, with text, an optional big picture and link, its time, and
 * its group key. All fields are strings or primitives, so the object serializes as a whole.
 */
package org.lanlador.com.bean;

import java.io.Serializable;

/**
 * A received push, stored as JSON. time is epoch milliseconds; type is the push's group key.
 */
public class Notification implements Serializable {
    private String title;
    private String description;
    private String bigPicturePath;
    private String link;
    /**
     * A long rather than an int, because epoch milliseconds overflow int.
     */
    private long time;
    /**
     * Pushes with the same value belong to the same group.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBigPicturePath() {
        return bigPicturePath;
    }

    public void setBigPicturePath(String bigPicturePath) {
        this.bigPicturePath = bigPicturePath;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
