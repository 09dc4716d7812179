/*
 * A callback that receives the Player loaded as the winner.
 */
package org.lanlador.com.interfaces;

import org.lanlador.com.bean.Player;

public interface LoadWinnerPlayer {
    void onWinnerPlayerLoaded(Player winner);
}
