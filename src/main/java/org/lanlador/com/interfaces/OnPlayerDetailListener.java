/*
 * A callback that receives the Player whose detail was clicked.
 */
package org.lanlador.com.interfaces;

import org.lanlador.com.bean.Player;

public interface OnPlayerDetailListener {
    void onPlayerDetailClicked(Player player);
}
