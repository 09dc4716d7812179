/*
 * A callback that reports a boolean on/off state for the notification screen.
 */
package org.lanlador.com.interfaces;

public interface NotificationFragmentListener {
    void isNotificationFragmentOn(boolean isOn);
}
