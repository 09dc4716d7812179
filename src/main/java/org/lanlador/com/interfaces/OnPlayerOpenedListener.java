/*
 * A callback that takes a URL and a flag for whether it is a playlist.
 */
package org.lanlador.com.interfaces;

public interface OnPlayerOpenedListener {
    void playVideo(String url, boolean isPlayList);
}
