package org.lanlador.com.bean;

/**
 * Row holding one News; reports TYPE_GENERAL like the other general items.
 */
public class GeneralNewsItem extends ListItem {
    private final News news;

    public GeneralNewsItem(News news) {
        this.news = news;
    }

    public News getNews() {
        return news;
    }

    @Override
    public int getType() {
        return TYPE_GENERAL;
    }
}
