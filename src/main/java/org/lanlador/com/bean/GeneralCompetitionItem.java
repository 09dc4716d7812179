package org.lanlador.com.bean;

/**
 * Row holding one Competition; reports TYPE_GENERAL like the other general items.
 */
public class GeneralCompetitionItem extends ListItem {
    private Competition competition;

    public Competition getCompetition() {
        return competition;
    }

    public void setCompetition(Competition competition) {
        this.competition = competition;
    }

    @Override
    public int getType() {
        return TYPE_GENERAL;
    }
}
