/*
 * A callback that receives two Player objects to compare head to head.
 */
package org.lanlador.com.interfaces;

import org.lanlador.com.bean.Player;

public interface HeadToHeadListener {
    void onHeadToHead(Player playerOne, Player playerTwo);
}
