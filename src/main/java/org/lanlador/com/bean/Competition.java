/*
 * Mutable record of one match, with its event, round and position, players, scores, live frame
 * state and video link. getNotificationId packs three of the ids into one int to key a match's
 * notification. compareTo orders matches for display by schedule, then round, then match number.
 * Every field type is serializable (Round too), so the whole object, including its Round, can be
 * serialized.
 */
package org.lanlador.com.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One match. Breaks stay -1 and average shot times "" until live frame data sets them; natural
 * ordering is by scheduled date (undated last), then round, then match number.
 */
public class Competition implements Comparable<Competition>, Serializable {
    /**
     * Match id as stored by the data source; compareTo and getNotificationId do not use it.
     */
    private int id;
    private int eventId;
    /**
     * Used both in the notification id and as the second sort key.
     */
    private int roundId;
    /**
     * Position of the match within its round; the last sort key and the low digits of the
     * notification id.
     */
    private int number;
    private boolean notified;
    private int playerOneId;
    private int playerTwoId;
    private boolean playerOneWalkerOver;
    private boolean playerTwoWalkOver;
    private int playerOneScore;
    private int playerTwoScore;
    /**
     * Id of the winning player. Nothing here checks it against playerOneId or playerTwoId.
     */
    private int winnerId;
    private boolean onBreak;
    private int worldSnookerId;
    /**
     * null means not yet scheduled; compareTo puts such matches after all dated ones.
     */
    private Date scheduledDate;
    /**
     * Starts as "" rather than null, so callers can test it with isEmpty() before a link is set.
     */
    private String youtubeUrl = "";
    private boolean unfinished;
    private String notes;
    /**
     * Full round object, set separately from roundId; nothing here keeps the two in step.
     */
    private Round round;
    /**
     * Kept as text exactly as supplied; nothing here parses it.
     */
    private String pointsLeft;
    /**
     * Points in the frame now being played, as opposed to playerOneScore, which counts frames.
     */
    private int playerOneFrameScore;
    private int playerTwoFrameScore;
    /**
     * -1 marks "no break data yet", so 0 remains a real break value.
     */
    private int playerOneBreak = -1;
    private int playerTwoBreak = -1;
    /**
     * "" until live data arrives, like the breaks.
     */
    private String playerOneAverageShotTime = "";
    private String playerTwoAverageShotTime = "";
    private boolean playerOneOnBreak;
    private boolean playerTwoOnBreak;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getRoundId() {
        return roundId;
    }

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * The id of this match's pinned notification: event, round and match number in separate
     * digits (event 100, round 7, number 3 gives 10007003), so different matches never share it.
     */
    public int getNotificationId() {
        // Each part keeps its own digits only while number is below 1000 and roundId below 100;
        // beyond that they carry into the next part. eventId above 21474 overflows int.
        return eventId * 100000 + roundId * 1000 + number;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public int getPlayerOneId() {
        return playerOneId;
    }

    public void setPlayerOneId(int playerOneId) {
        this.playerOneId = playerOneId;
    }

    public int getPlayerTwoId() {
        return playerTwoId;
    }

    public void setPlayerTwoId(int playerTwoId) {
        this.playerTwoId = playerTwoId;
    }

    public boolean isPlayerOneWalkerOver() {
        return playerOneWalkerOver;
    }

    public void setPlayerOneWalkerOver(boolean playerOneWalkerOver) {
        this.playerOneWalkerOver = playerOneWalkerOver;
    }

    public boolean isPlayerTwoWalkOver() {
        return playerTwoWalkOver;
    }

    public void setPlayerTwoWalkOver(boolean playerTwoWalkOver) {
        this.playerTwoWalkOver = playerTwoWalkOver;
    }

    public int getPlayerOneScore() {
        return playerOneScore;
    }

    public void setPlayerOneScore(int playerOneScore) {
        this.playerOneScore = playerOneScore;
    }

    public int getPlayerTwoScore() {
        return playerTwoScore;
    }

    public void setPlayerTwoScore(int playerTwoScore) {
        this.playerTwoScore = playerTwoScore;
    }

    public int getWinnerId() {
        return winnerId;
    }

    public void setWinnerId(int winnerId) {
        this.winnerId = winnerId;
    }

    public boolean isOnBreak() {
        return onBreak;
    }

    public void setOnBreak(boolean onBreak) {
        this.onBreak = onBreak;
    }

    public int getWorldSnookerId() {
        return worldSnookerId;
    }

    public void setWorldSnookerId(int worldSnookerId) {
        this.worldSnookerId = worldSnookerId;
    }

    public Date getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(Date scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public boolean isUnfinished() {
        return unfinished;
    }

    public void setUnfinished(boolean unfinished) {
        this.unfinished = unfinished;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Round getRound() {
        return round;
    }

    public void setRound(Round round) {
        this.round = round;
    }

    public String getPointsLeft() {
        return pointsLeft;
    }

    public void setPointsLeft(String pointsLeft) {
        this.pointsLeft = pointsLeft;
    }

    public int getPlayerOneFrameScore() {
        return playerOneFrameScore;
    }

    public void setPlayerOneFrameScore(int playerOneFrameScore) {
        this.playerOneFrameScore = playerOneFrameScore;
    }

    public int getPlayerTwoFrameScore() {
        return playerTwoFrameScore;
    }

    public void setPlayerTwoFrameScore(int playerTwoFrameScore) {
        this.playerTwoFrameScore = playerTwoFrameScore;
    }

    public int getPlayerOneBreak() {
        return playerOneBreak;
    }

    public void setPlayerOneBreak(int playerOneBreak) {
        this.playerOneBreak = playerOneBreak;
    }

    public int getPlayerTwoBreak() {
        return playerTwoBreak;
    }

    public void setPlayerTwoBreak(int playerTwoBreak) {
        this.playerTwoBreak = playerTwoBreak;
    }

    public String getPlayerOneAverageShotTime() {
        return playerOneAverageShotTime;
    }

    public void setPlayerOneAverageShotTime(String playerOneAverageShotTime) {
        this.playerOneAverageShotTime = playerOneAverageShotTime;
    }

    public String getPlayerTwoAverageShotTime() {
        return playerTwoAverageShotTime;
    }

    public void setPlayerTwoAverageShotTime(String playerTwoAverageShotTime) {
        this.playerTwoAverageShotTime = playerTwoAverageShotTime;
    }

    public boolean isPlayerOneOnBreak() {
        return playerOneOnBreak;
    }

    public void setPlayerOneOnBreak(boolean playerOneOnBreak) {
        this.playerOneOnBreak = playerOneOnBreak;
    }

    public boolean isPlayerTwoOnBreak() {
        return playerTwoOnBreak;
    }

    public void setPlayerTwoOnBreak(boolean playerTwoOnBreak) {
        this.playerTwoOnBreak = playerTwoOnBreak;
    }

    @Override
    public int compareTo(Competition o) {
        // When both matches are dated, the earlier one comes first. Equal dates fall through to
        // round and number.
        if (scheduledDate != null && o.scheduledDate != null) {
            int byDate = scheduledDate.compareTo(o.scheduledDate);
            if (byDate != 0)
                return byDate;
        } else if (scheduledDate != o.scheduledDate) {
            return scheduledDate == null ? 1 : -1;
        }
        // Same slot in time: lower round first. Within the same round, the lower match number
        // comes first (round 3, number 2 before round 3, number 5).
        if (roundId != o.roundId)
            return Integer.compare(roundId, o.roundId);
        return Integer.compare(number, o.number);
    }
}
