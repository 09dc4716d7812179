/*
 * A callback that reports whether search was clicked, as a boolean.
 */
package org.lanlador.com.interfaces;

public interface SearchClickedListener {
    void onSearchClicked(boolean isClicked);
}
