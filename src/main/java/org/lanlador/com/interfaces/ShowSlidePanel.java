/*
 * A callback that receives the Competition to show in a panel.
 */
package org.lanlador.com.interfaces;

import org.lanlador.com.bean.Competition;

public interface ShowSlidePanel {
    void showPanel(Competition competition);
}
