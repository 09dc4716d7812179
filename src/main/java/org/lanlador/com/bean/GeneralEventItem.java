package org.lanlador.com.bean;

/**
 * Row holding one Event; reports TYPE_GENERAL like the other general items.
 */
public class GeneralEventItem extends ListItem {
    private Event event;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    @Override
    public int getType() {
        return TYPE_GENERAL;
    }
}
