/*
 * A plain holder for one frame's data: a progress value, a title, and each player's points and
 * highest break, all kept as strings behind getters and setters.
 */
package org.lanlador.com.bean;

public class Frame {
    /**
     * Every field is a String, so numeric values such as points stay as text, and nothing here
     * parses or checks them.
     */
    private String progress;
    /**
     * The player-one and player-two fields come in matching pairs, and each pair is read and
     * written separately.
     */
    private String playerOnePoints;
    private String playerTwoPoints;
    private String playerOneHighestBreak;
    private String playerTwoHighestBreak;
    private String title;

    public String getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getPlayerOneHighestBreak() {
        return playerOneHighestBreak;
    }

    public void setPlayerOneHighestBreak(String playerOneHighestBreak) {
        this.playerOneHighestBreak = playerOneHighestBreak;
    }

    public String getPlayerOnePoints() {
        return playerOnePoints;
    }

    public void setPlayerOnePoints(String playerOnePoints) {
        this.playerOnePoints = playerOnePoints;
    }

    public String getPlayerTwoHighestBreak() {
        return playerTwoHighestBreak;
    }

    public void setPlayerTwoHighestBreak(String playerTwoHighestBreak) {
        this.playerTwoHighestBreak = playerTwoHighestBreak;
    }

    public String getPlayerTwoPoints() {
        return playerTwoPoints;
    }

    public void setPlayerTwoPoints(String playerTwoPoints) {
        this.playerTwoPoints = playerTwoPoints;
    }
}
