/*
 * A list entry wrapping a FirebaseVideo that reports TYPE_GENERAL, the same code Head2HeadItem
 * returns.
 */
package org.lanlador.com.bean;

public class GeneralVideoItem extends ListItem {

    public FirebaseVideo getVideo() {
        return video;
    }

    public void setVideo(FirebaseVideo video) {
        this.video = video;
    }

    private FirebaseVideo video;

    @Override
    public int getType() {
        return TYPE_GENERAL;
    }
}
