/*
 * Four notification kinds, Result, Article, Youtube and Rate, written in mixed case.
 */
package org.lanlador.com.bean;

public enum NOTIFICATION_RESPONSES {
 Result,Article,Youtube,Rate;
}
