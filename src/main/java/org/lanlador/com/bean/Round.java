/*
 * Mutable record of one round within an event: name, ids, distance, size and prize. Its ordering
 * sorts rounds into order of play. In a TreeMap, two rounds count as the same key only when both
 * roundId and eventId match.
 */
package org.lanlador.com.bean;

import java.io.Serializable;

/**
 * One round of an event. Natural ordering is the order of play (roundId ascending), then the
 * event id: as TreeMap keys, two rounds are merged only when both ids match.
 */
public class Round implements Comparable<Round>, Serializable {
    /**
     * First sort key.
     */
    private int roundId;
    private String roundName;
    /**
     * Can only be set, and is read solely by compareTo as the tie-breaker.
     */
    private int eventId;
    private int mainEventId;
    private int distance;
    /**
     * Number of players the round starts with, as supplied.
     */
    private int roundOf;
    private String notes;
    /**
     * A whole number, in the units of currency.
     */
    private int prizeMoney;
    private String currency;

    public int getRoundId() {
        return roundId;
    }

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    public String getRoundName() {
        return roundName;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setMainEventId(int mainEventId) {
        this.mainEventId = mainEventId;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getRoundOf() {
        return roundOf;
    }

    public void setRoundOf(int roundOf) {
        this.roundOf = roundOf;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getPrizeMoney() {
        return prizeMoney;
    }

    public void setPrizeMoney(int prizeMoney) {
        this.prizeMoney = prizeMoney;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public int compareTo(Round o) {
        // Rounds with different ids order by id alone. Otherwise the event id decides: round 2 of
        // event 5 sorts before round 2 of event 7, and equal pairs return 0.
        if (roundId != o.roundId)
            return Integer.compare(roundId, o.roundId);
        return Integer.compare(eventId, o.eventId);
    }
}
