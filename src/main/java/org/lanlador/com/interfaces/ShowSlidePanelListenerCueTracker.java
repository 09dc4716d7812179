/*
 * A callback that receives a Head2Head item to show in the slide-up panel.
 */
package org.lanlador.com.interfaces;

import org.lanlador.com.bean.Head2Head;

public interface ShowSlidePanelListenerCueTracker {
    void showSlideUpPanel(Head2Head item);
}
