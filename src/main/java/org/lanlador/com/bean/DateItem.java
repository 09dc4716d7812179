/*
 * A list entry that carries one Round value and always reports TYPE_DATE as its type.
 */
package org.lanlador.com.bean;

public  class DateItem extends ListItem{
    private Round date;

    public Round getDate() {
        return date;
    }

    public void setDate(Round date) {
        this.date = date;
    }

    @Override
    public int getType() {
        return TYPE_DATE;
    }
}
