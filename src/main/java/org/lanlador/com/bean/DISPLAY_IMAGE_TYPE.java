/*
 * Six display categories, from LIVE through ONE_YEAR_RANKING_LIST.
 */
package org.lanlador.com.bean;

public enum DISPLAY_IMAGE_TYPE {
    LIVE,
    SESSION,
    EVENT,
    RANKING,
    RECENT,
    ONE_YEAR_RANKING_LIST
}
