/*
 * Two video categories: WORLD_SNOOKER, and OTHER for the rest.
 */
package org.lanlador.com.bean;

public enum VIDEO_TYPES  {
    WORLD_SNOOKER,
    OTHER;
}
