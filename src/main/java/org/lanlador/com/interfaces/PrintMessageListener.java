/*
 * A callback that receives a message string to print.
 */
package org.lanlador.com.interfaces;

public interface PrintMessageListener {
    void printMessage(String message);
}
