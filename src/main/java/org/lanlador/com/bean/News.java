/*
 * Mutable news article. The url, date and content strings start as "", so callers can use them
 * without null checks, while title, imagePath and source stay null until set.
 */
package org.lanlador.com.bean;

/**
 * A news article, from the database or scraped; url, date and content default to "".
 */
public class News {
    private String title;
    private String imagePath;
    /**
     * "" rather than null, so a missing link can be tested with isEmpty().
     */
    private String url = "";
    private String source;
    /**
     * Kept as text exactly as supplied; never parsed here.
     */
    private String date = "";
    private String content = "";
    /**
     * false unless the source marks the article as a top story.
     */
    private boolean topNews;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isTopNews() {
        return topNews;
    }

    public void setTopNews(boolean topNews) {
        this.topNews = topNews;
    }
}
