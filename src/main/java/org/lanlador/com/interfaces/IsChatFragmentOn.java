/*
 * A callback that reports a boolean on/off state for the chat screen.
 */
package org.lanlador.com.interfaces;

public interface IsChatFragmentOn {
    void isChatFragmentOn(boolean isOn);
}
