/*
 * Two connectivity states, CONNECTED and DISCONNECTED.
 */
package org.lanlador.com.bean;

public  enum NETWORK_STATUS {
    CONNECTED,
    DISCONNECTED;
}
