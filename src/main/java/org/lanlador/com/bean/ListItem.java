/*
 * The base for list entries, each of which reports an int type code through getType.
 */
package org.lanlador.com.bean;

public  abstract class ListItem{
   public static final int TYPE_DATE = 0;
    public static  final int TYPE_GENERAL = 1;
    public static final int TYPE_AD = 2;

    public abstract int getType();
}
