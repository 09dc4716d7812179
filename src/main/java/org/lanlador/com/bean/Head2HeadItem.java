/*
 * A list entry wrapping a Head2Head value, set in the constructor and replaceable by the setter,
 * that always reports TYPE_GENERAL.
 */
package org.lanlador.com.bean;

public class Head2HeadItem extends ListItem {

    private Head2Head item;

    public Head2HeadItem(Head2Head item) {
        this.item = item;
    }

    public Head2Head getItem() {
        return item;
    }

    public void setItem(Head2Head item) {
        this.item = item;
    }

    @Override
    public int getType() {
        return TYPE_GENERAL;
    }
}
