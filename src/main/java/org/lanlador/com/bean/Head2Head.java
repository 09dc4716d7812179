/*
 * Mutable record of one past meeting between two players. Names, images, scores, frame count and
 * round name are all kept as text, and the per-frame results are kept in the public scores list.
 * The two player ids are the only numeric fields.
 */
package org.lanlador.com.bean;

import java.util.ArrayList;

/**
 * One past meeting of two players; scores are text, and the frames go in scores.
 */
public class Head2Head {
    /**
     * Public and created empty, so callers add frames directly and never see null.
     */
    public ArrayList<Frame> scores = new ArrayList<>();
    /**
     * Name of the tournament where the meeting took place.
     */
    private String tournamentName;
    /**
     * Kept as text, so sorting or summing scores needs parsing first.
     */
    private String playerOneScore;
    private String playerTwoScore;
    private String playerOneName;
    private String playerTwoName;
    /**
     * Image reference for player one, kept exactly as supplied.
     */
    private String playerOneImg;
    private String playerTwoImg;
    /**
     * Numeric ids of the two players, unlike the other fields here, which are all text.
     */
    private int playerOneId;
    private int playerTwoId;
    /**
     * Text, like the scores; nothing here checks that it equals the sum of the two scores.
     */
    private String totalFrames;
    private String roundName;

    public String getTournamentName() {
        return tournamentName;
    }

    public void setTournamentName(String tournamentName) {
        this.tournamentName = tournamentName;
    }

    public String getPlayerOneScore() {
        return playerOneScore;
    }

    public void setPlayerOneScore(String playerOneScore) {
        this.playerOneScore = playerOneScore;
    }

    public String getPlayerTwoScore() {
        return playerTwoScore;
    }

    public void setPlayerTwoScore(String playerTwoScore) {
        this.playerTwoScore = playerTwoScore;
    }

    public String getPlayerOneName() {
        return playerOneName;
    }

    public void setPlayerOneName(String playerOneName) {
        this.playerOneName = playerOneName;
    }

    public String getPlayerTwoName() {
        return playerTwoName;
    }

    public void setPlayerTwoName(String playerTwoName) {
        this.playerTwoName = playerTwoName;
    }

    public String getPlayerOneImg() {
        return playerOneImg;
    }

    public void setPlayerOneImg(String playerOneImg) {
        this.playerOneImg = playerOneImg;
    }

    public String getPlayerTwoImg() {
        return playerTwoImg;
    }

    public void setPlayerTwoImg(String playerTwoImg) {
        this.playerTwoImg = playerTwoImg;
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

    public String getTotalFrames() {
        return totalFrames;
    }

    public void setTotalFrames(String totalFrames) {
        this.totalFrames = totalFrames;
    }

    public String getRoundName() {
        return roundName;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }
}
