/*
 * A callback with one no-argument method called once players are loaded.
 */
package org.lanlador.com.interfaces;

public interface PlayersLoadedListener {
    void onPlayersLoaded();
}
