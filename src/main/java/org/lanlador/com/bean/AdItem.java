/*
 * A list entry for an ad slot, and its type is always TYPE_AD.
 */
package org.lanlador.com.bean;

public class AdItem extends ListItem {

    @Override
    public int getType() {
        return TYPE_AD;
    }
}
