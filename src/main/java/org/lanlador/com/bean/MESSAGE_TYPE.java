/*
 * Marks a message as coming from either the sender or the receiver.
 */
package org.lanlador.com.bean;

public enum MESSAGE_TYPE {
    SENDER,
        RECEIVER
}
