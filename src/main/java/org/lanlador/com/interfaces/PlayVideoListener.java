/*
 * A callback that takes a video id, its kind and a play-next flag.
 */
package org.lanlador.com.interfaces;

public interface PlayVideoListener {
    void playVideo(String videoId, String videoKind, boolean playNextVideo);
}
