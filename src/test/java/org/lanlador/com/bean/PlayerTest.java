package org.lanlador.com.bean;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class PlayerTest {

    private static Player ranked(String name, int ranking) {
        Player player = new Player();
        player.setLastName(name);
        player.setCurrentRanking(ranking);
        return player;
    }

    @Test
    public void rankingsListSortsByCurrentRankingAscending() {
        ArrayList<Player> players = new ArrayList<>();
        players.add(ranked("Seventh", 7));
        players.add(ranked("First", 1));
        players.add(ranked("Third", 3));
        Collections.sort(players);
        assertEquals("First", players.get(0).getLastName());
        assertEquals("Third", players.get(1).getLastName());
        assertEquals("Seventh", players.get(2).getLastName());
    }
}
