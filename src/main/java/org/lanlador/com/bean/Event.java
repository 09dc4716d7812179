/*
 * Mutable record of one tournament, carrying its own rounds and matches in two public lists that
 * callers fill directly. getRounds returns that same list object, so changes made through it show
 * up in the event. compareTo orders events by the startDate text alone.
 */
package org.lanlador.com.bean;

import java.util.ArrayList;

/**
 * One tournament. Natural ordering is by start date, whose "yyyy-MM-dd" text sorts as dates do.
 */
public class Event implements Comparable<Event> {
    /**
     * Public and created empty, so an event never has a null list; callers add to it directly.
     */
    public ArrayList<Round> rounds = new ArrayList<>();
    public ArrayList<Competition> competitions = new ArrayList<>();
    private int eventId;
    private String name;
    /**
     * Compared as text, so it must be non-null on both sides: String.compareTo throws
     * NullPointerException on null.
     */
    private String startDate;
    private String endDate;
    private String sponsor;
    /**
     * Season as a number, separate from the date texts.
     */
    private int season;
    private String venue;
    private String city;
    private String country;
    private String related;
    private String rankingType;
    private String type;
    /**
     * Player id; it can only be set.
     */
    private int defendingChampion;
    private int worldSnookerId;
    private int totalPlayers;
    /**
     * "" until set, so callers can compare it without a null check.
     */
    private String status = "";
    /**
     * Set by the data source; not derived from the dates.
     */
    private boolean inProgress;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public String getRankingType() {
        return rankingType;
    }

    public void setRankingType(String rankingType) {
        this.rankingType = rankingType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDefendingChampion(int defendingChampion) {
        this.defendingChampion = defendingChampion;
    }

    public int getWorldSnookerId() {
        return worldSnookerId;
    }

    public void setWorldSnookerId(int worldSnookerId) {
        this.worldSnookerId = worldSnookerId;
    }

    public void setTotalPlayers(int totalPlayers) {
        this.totalPlayers = totalPlayers;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Round> getRounds() {
        return rounds;
    }

    @Override
    public int compareTo(Event o) {
        // Returns 0 for two events starting the same day, so a sorted set keyed by this ordering
        // keeps only one of them.
        return startDate.compareTo(o.startDate);
    }
}
