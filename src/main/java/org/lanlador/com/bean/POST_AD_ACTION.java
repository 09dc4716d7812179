/*
 * Three post-ad action constants: YOUTUBE_VIDEO, AD_PLAYER and AD_EVENT_FRAGMENT.
 */
package org.lanlador.com.bean;

public enum POST_AD_ACTION {
    YOUTUBE_VIDEO,
    AD_PLAYER,
    AD_EVENT_FRAGMENT;
}
