/*
 * An enumeration holding a single named player constant.
 */
package org.lanlador.com.bean;

public enum PLAYERS {
    RONNIE_O_SULLIVAN;
}
