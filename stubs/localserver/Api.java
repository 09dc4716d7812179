// Stands in for api.lanlador.org: JSON arrays of events, rounds, matches, players and rankings, computed from the data.
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static localserver.LocalServer.*;

final class Api {
    private Api() {
    }

    static Object answer(String path, Map<String, String> q) throws Exception {
        int season = Integer.parseInt(q.getOrDefault("s", "0").trim());
        String t = q.get("t");
        if (t == null && q.containsKey("rt")) return rankings(q.get("rt"), season);
        if (t == null && q.containsKey("e") && q.containsKey("r") && q.containsKey("n")) {
            return matchesWhere(m -> m.optInt("e") == num(q, "e") && m.optInt("r") == num(q, "r") && m.optInt("n") == num(q, "n"));
        }
        if (t == null) return null;
        JSONArray out = new JSONArray();
        switch (t) {
            case "5":
                for (JSONObject e : events()) if (e.optInt("season") == season) out.put(eventJson(e));
                return out;
            case "12":
                JSONObject e = event(num(q, "e"));
                for (JSONObject r : e == null ? new ArrayList<JSONObject>() : list(e.optJSONArray("rounds"))) {
                    out.put(new JSONObject().put("Round", r.optInt("r")).put("RoundName", r.optString("name")).put("EventID", e.optInt("id"))
                            .put("MainEvent", e.optInt("id")).put("Distance", r.optInt("dist")).put("NumLeft", r.optInt("left"))
                            .put("Note", "").put("Money", r.optInt("money")).put("Currency", "GBP"));
                }
                return out;
            case "6":
                return matchesWhere(m -> m.optInt("e") == num(q, "e") && (recent() || winner(m) == 0 || m.optLong("at") < -1440));
            case "7":
                return matchesWhere(m -> m.has("live") && live());
            case "8":
                int p = num(q, "p");
                return matchesWhere(m -> event(m.optInt("e")).optInt("season") == season && (m.optInt("p1") == p || m.optInt("p2") == p));
            case "10":
                boolean all = "a".equals(q.get("st"));
                for (JSONObject pl : players()) if (all || onTour(pl, season)) out.put(playerJson(pl));
                return out;
            default:
                return null;
        }
    }

    private static int num(Map<String, String> q, String key) {
        return Integer.parseInt(q.getOrDefault(key, "0").trim());
    }

    private interface Filter {
        boolean keep(JSONObject match);
    }

    private static JSONArray matchesWhere(Filter filter) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject m : matches()) if (filter.keep(m)) out.put(match(m));
        return out;
    }

    private static JSONObject eventJson(JSONObject e) throws Exception {
        Set<Integer> players = new HashSet<>();
        for (JSONObject m : matches()) {
            if (m.optInt("e") == e.optInt("id")) {
                players.add(m.optInt("p1"));
                players.add(m.optInt("p2"));
            }
        }
        players.remove(376);
        return new JSONObject().put("ID", e.optInt("id")).put("Name", e.optString("name")).put("StartDate", day(e.optInt("start")))
                .put("EndDate", day(e.optInt("end"))).put("Sponsor", e.optString("sponsor")).put("Season", e.optInt("season"))
                .put("Type", e.optString("type")).put("Venue", e.optString("venue")).put("City", e.optString("city"))
                .put("Country", e.optString("country")).put("Related", e.optString("related"))
                .put("DefendingChampion", e.optInt("champion")).put("RankingType", e.optString("rankingType"))
                .put("WorldSnookerId", e.optInt("ws")).put("NumCompetitors", players.size());
    }

    private static JSONObject match(JSONObject m) throws Exception {
        int[] s = score(m);
        int wo = m.optInt("wo");
        String date = utc(m.optLong("at"));
        return new JSONObject().put("ID", m.optInt("id")).put("EventID", m.optInt("e")).put("Round", m.optInt("r"))
                .put("Number", m.optInt("n")).put("Player1ID", m.optInt("p1")).put("Player2ID", m.optInt("p2"))
                .put("Walkover1", wo == 1).put("Walkover2", wo == 2).put("Score1", s[0]).put("Score2", s[1])
                .put("WinnerID", winner(m)).put("OnBreak", m.optBoolean("onBreak")).put("WorldSnookerID", wsId(m))
                .put("ScheduledDate", date).put("StartDate", date).put("VideoURL", m.optString("video"))
                .put("Unfinished", m.has("live")).put("Note", m.optString("note"));
    }

    private static JSONObject playerJson(JSONObject p) throws Exception {
        int id = p.optInt("id");
        String first = p.optString("first"), last = p.optString("last");
        return new JSONObject().put("ID", id).put("Type", p.optInt("type", 1)).put("TeamName", p.optString("team"))
                .put("Nationality", p.optString("nat")).put("TeamNumber", p.optInt("teamNo")).put("FirstName", first)
                .put("MiddleName", p.optString("middle")).put("LastName", last)
                .put("ShortName", p.optString("short", last.isEmpty() ? first : first.charAt(0) + ". " + last))
                .put("Sex", p.optString("sex")).put("BioPage", "http://www.lanlador.org/index.asp?player=" + id)
                .put("Born", p.optString("born")).put("Twitter", p.optString("twitter"))
                .put("Photo", "http://www.lanlador.org/res/scorekeeper/gfx/players/" + id + ".png")
                .put("FirstSeasonAsPro", p.optString("pro"));
    }

    /**
     * Prize money per tour player of the season: a loser takes his round's money, the final's winner the
     * money of round 17. MoneyRankings counts the season's events, Rankings its ranking events only, and
     * OneYearMoneyRankings every match in the year up to the season's last result.
     */
    private static JSONArray rankings(String rt, int season) throws Exception {
        Map<Integer, Integer> sum = new LinkedHashMap<>();
        for (JSONObject p : players()) if (onTour(p, season)) sum.put(p.optInt("id"), 0);
        long last = 0;
        for (JSONObject m : matches()) {
            if (event(m.optInt("e")).optInt("season") == season && winner(m) != 0) last = Math.max(last, time(m));
        }
        for (JSONObject m : matches()) {
            JSONObject e = event(m.optInt("e"));
            int w = winner(m);
            boolean counts;
            if (rt.equals("OneYearMoneyRankings")) counts = time(m) <= last && time(m) > last - 365L * 86400000L;
            else if (rt.equals("MoneyRankings") || rt.equals("Rankings")) counts = e.optInt("season") == season && (rt.equals("MoneyRankings") || e.optString("type").equals("Ranking"));
            else return null;
            if (!counts || w == 0) continue;
            int loser = m.optInt("p1") == w ? m.optInt("p2") : m.optInt("p1");
            if (sum.containsKey(loser)) sum.put(loser, sum.get(loser) + round(e, m.optInt("r")).optInt("money"));
            JSONObject champion = m.optInt("r") == 15 ? round(e, 17) : null;
            if (champion != null && sum.containsKey(w)) sum.put(w, sum.get(w) + champion.optInt("money"));
        }
        List<Map.Entry<Integer, Integer>> order = new ArrayList<>(sum.entrySet());
        order.sort(Comparator.comparing((Map.Entry<Integer, Integer> x) -> -x.getValue()).thenComparing(Map.Entry::getKey));
        JSONArray out = new JSONArray();
        for (int i = 0; i < order.size(); i++) {
            out.put(new JSONObject().put("PlayerID", order.get(i).getKey()).put("Position", i + 1).put("Sum", order.get(i).getValue()));
        }
        return out;
    }
}
