package org.lanlador.com.bean;

/**
 * Row holding one ranked Player; reports TYPE_GENERAL like the other general items.
 */
public class GeneralRankingItem extends ListItem {
    private Player player;

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public int getType() {
        return TYPE_GENERAL;
    }
}
