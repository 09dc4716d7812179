/*
 * A callback with one no-argument method for closing the toolbar.
 */
package org.lanlador.com.interfaces;

public interface CloseToolbarListener {
    void closeToolbar();
}
