/*
 * Plain JUnit tests, run without Robolectric, that check the natural orders of the bean classes as
 * used by Collections.sort and TreeMap. Players sort by current ranking, events by start date, and
 * rounds stay distinct keys per event. Matches sort by scheduled date, then by round and number,
 * with undated matches last.
 */
package org.lanlador.com.bean;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

/** The orders that the lists of players, events, rounds and matches take through Collections.sort and TreeMap. */
public class OrdersTest {

    @Test
    public void rankingsSortByCurrentRankingAscending() {
        List<Player> players = new ArrayList<>();
        // Rankings are given out of order (7, 1, 3), so an unsorted list would fail at least one
        // check.
        for (int ranking : new int[]{7, 1, 3}) {
            Player player = new Player();
            player.setCurrentRanking(ranking);
            players.add(player);
        }
        Collections.sort(players);
        assertEquals(1, players.get(0).getCurrentRanking());
        assertEquals(3, players.get(1).getCurrentRanking());
        assertEquals(7, players.get(2).getCurrentRanking());
    }

    @Test
    public void eventsSortByStartDate() {
        List<Event> events = new ArrayList<>();
        // The dates are yyyy-MM-dd strings, which sort the same whether compared as text or as
        // dates, so this test cannot tell the two apart.
        for (String start : new String[]{"2020-11-02", "2020-01-15", "2020-06-30"}) {
            Event event = new Event();
            event.setStartDate(start);
            events.add(event);
        }
        Collections.sort(events);
        assertEquals("2020-01-15", events.get(0).getStartDate());
        assertEquals("2020-11-02", events.get(2).getStartDate());
    }

    private static Round round(int roundId, int eventId) {
        Round round = new Round();
        round.setRoundId(roundId);
        round.setEventId(eventId);
        return round;
    }

    @Test
    public void roundGroupsStayApartAndInPlayingOrder() {
        TreeMap<Round, String> groups = new TreeMap<>();
        groups.put(round(15, 1), "final");
        groups.put(round(7, 1), "last 16");
        groups.put(round(7, 2), "last 16 of another event");
        // TreeMap decides equality by compareTo, so size 3 shows that round 7 of event 1 and round
        // 7 of event 2 compare as unequal; otherwise the second put would overwrite the first.
        assertEquals(3, groups.size());
        assertEquals(7, groups.firstKey().getRoundId());
        assertEquals(15, groups.lastKey().getRoundId());
    }

    private static Competition match(Date scheduled, int roundId, int number) {
        Competition match = new Competition();
        match.setScheduledDate(scheduled);
        match.setRoundId(roundId);
        match.setNumber(number);
        return match;
    }

    @Test
    public void matchesSortBySchedule_thenRoundAndNumber_undatedLast() {
        Date early = new Date(1_000_000L), late = new Date(2_000_000L);
        Competition undated = match(null, 7, 1), lateMatch = match(late, 7, 1),
                secondOfRound = match(early, 8, 2), firstOfRound = match(early, 8, 1);
        List<Competition> matches = new ArrayList<>(Arrays.asList(undated, lateMatch, secondOfRound, firstOfRound));
        Collections.sort(matches);
        assertEquals(Arrays.asList(firstOfRound, secondOfRound, lateMatch, undated), matches);
    }
}
