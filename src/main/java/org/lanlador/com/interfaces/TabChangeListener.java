/*
 * A callback that receives the integer position of the changed tab.
 */
package org.lanlador.com.interfaces;

public interface TabChangeListener {
    void onTabChanged(int position);
}
