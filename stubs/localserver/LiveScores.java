// Stands in for livescores.worldsnookerdata.com: home page, tour players' statistics, live scores list, a match's live
// page and its frame-by-frame result page, rendered from the data's matches and frames.
package localserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static localserver.LocalServer.*;

/**
 * Serves only the home menu, the tour players' statistics, the live scores list and a single
 * match's live and result pages, all rendered from the bundled matches and frames rather than from
 * live scoring, and any other path gives null. The live figures come from a fixed "live" entry
 * stored with the match, so they never change between requests.
 */
final class LiveScores {
    private LiveScores() {
    }

    static Object answer(String path, Map<String, String> q) {
        String[] parts = path.split("/");
        if (path.equals("/")) {
            return page("<ul class=\"mm-menu\"><li id=\"mm-scores\"><a href=\"/LiveScores\">Live Scores</a></li>"
                    + "<li id=\"mm-tour-players\"><a href=\"/Statistics/Players/" + CURRENT_SEASON + "\">Tour Players</a></li></ul>");
        }
        if (path.equals("/LiveScores")) {
            StringBuilder b = new StringBuilder();
            for (JSONObject m : matches()) if (m.has("live") && wsId(m) != 0) b.append(item(m));
            return page(b.toString());
        }
        if (parts.length == 4 && parts[1].equals("Statistics") && parts[2].equals("Players")) {
            return statistics(Integer.parseInt(parts[3]));
        }
        if (parts.length == 5 && (path.startsWith("/LiveScoring/Match/") || path.startsWith("/Matches/Result/"))) {
            for (JSONObject m : matches()) {
                if (wsId(m) != 0 && String.valueOf(wsId(m)).equals(parts[4]) && String.valueOf(event(m.optInt("e")).optInt("ws")).equals(parts[3])) {
                    return parts[1].equals("Matches") ? result(m) : live(m);
                }
            }
        }
        return null;
    }

    private static String page(String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Live Scores</title></head><body>\n" + body + "\n</body></html>\n";
    }

    /** Frames won, points in the current (or last) frame, current break (-1: not at the table), points remaining. */
    private static int[] state(JSONObject m) {
        int[] s = score(m);
        JSONObject live = m.optJSONObject("live");
        if (live != null) {
            int at = live.optInt("at"), brk = live.optInt("brk");
            return new int[]{s[0], s[1], live.optInt("p1"), live.optInt("p2"), at == 1 ? brk : -1, at == 2 ? brk : -1, live.optInt("reds") * 8 + 27};
        }
        List<int[]> f = frames(m);
        int[] last = f.isEmpty() ? new int[4] : f.get(f.size() - 1);
        return new int[]{s[0], s[1], last[0], last[2], -1, -1, 0};
    }

    private static String row(Object a, Object b) {
        return "<tr><td>" + a + "</td><td>" + b + "</td></tr>";
    }

    private static String brk(int b) {
        return b < 0 ? "" : String.valueOf(b);
    }

    private static String ast(JSONObject p) {
        return p.optString("ast").isEmpty() ? "" : p.optString("ast") + "s";
    }

    private static String item(JSONObject m) {
        JSONObject p1 = player(m.optInt("p1")), p2 = player(m.optInt("p2"));
        int[] s = state(m);
        return "<div class=\"live-match-item\"><a href=\"/LiveScoring/Match/" + event(m.optInt("e")).optInt("ws") + "/" + wsId(m) + "\">"
                + "<span class=\"live-match-item-val-player1\">" + esc(name(p1)) + "</span><span class=\"live-match-item-ast\">" + ast(p1) + "</span>"
                + "<span class=\"live-match-item-val-player2\">" + esc(name(p2)) + "</span><span class=\"live-match-item-ast\">" + ast(p2) + "</span>"
                + "<table>" + row(s[0], s[1]) + row(s[2], s[3]) + row(brk(s[4]), brk(s[5])) + "</table></a></div>\n";
    }

    private static String live(JSONObject m) {
        JSONObject p1 = player(m.optInt("p1")), p2 = player(m.optInt("p2"));
        JSONObject round = round(event(m.optInt("e")), m.optInt("r"));
        int[] s = state(m);
        return page("<div class=\"live-match\">"
                + "<div class=\"live-match-val-player1\">" + esc(name(p1)) + "</div><div class=\"live-match-ast\">" + ast(p1) + "</div>"
                + "<div class=\"live-match-val-player2\">" + esc(name(p2)) + "</div><div class=\"live-match-ast\">" + ast(p2) + "</div>"
                + "<table>" + row(s[0], s[1])
                + "<tr><th colspan=\"2\">Frame " + (s[0] + s[1] + 1) + " (Best of " + (round.optInt("dist") * 2 - 1) + ")</th></tr>"
                + row(s[2], s[3]) + "<tr><th colspan=\"2\">Points remaining: " + s[6] + "</th></tr>"
                + row(brk(s[4]), brk(s[5])) + "</table></div>");
    }

    private static String result(JSONObject m) {
        JSONObject p1 = player(m.optInt("p1")), p2 = player(m.optInt("p2"));
        JSONObject e = event(m.optInt("e"));
        int[] s = score(m);
        StringBuilder b = new StringBuilder("<h2 class=\"component-title\">" + esc(e.optString("name")) + " - "
                + round(e, m.optInt("r")).optString("name") + " - Match " + m.optInt("n") + "</h2>\n"
                + "<div class=\"player player-1\"><div class=\"thumb text-right\"><img src=\"" + photo(p1) + "\"></div>"
                + "<div class=\"name text-right\"><a href=\"/Players/" + p1.optInt("id") + "\">" + esc(name(p1)) + "</a></div>"
                + "<div class=\"score score-player1 text-right\">" + s[0] + "</div>"
                + "<div class=\"score score-player1 score-ast score-ast-left text-right\">" + ast(p1) + "</div></div>\n"
                + "<div class=\"player player-2\"><div class=\"score score-player2\">" + s[1] + "</div>"
                + "<div class=\"score score-player2 score-ast\">" + ast(p2) + "</div>"
                + "<div class=\"name\"><a href=\"/Players/" + p2.optInt("id") + "\">" + esc(name(p2)) + "</a></div>"
                + "<div class=\"thumb\"><img src=\"" + photo(p2) + "\"></div></div>\n"
                + "<table><tr><th>Break</th><th>Points</th><th>Frame</th><th>Points</th><th>Break</th></tr>\n");
        List<int[]> frames = frames(m);
        for (int i = 0; i < frames.size(); i++) {
            int[] f = frames.get(i);
            b.append("<tr><td>").append(f[1] > 0 ? f[1] : "").append("</td><td>").append(f[0]).append("</td><td>").append(i + 1)
                    .append("</td><td>").append(f[2]).append("</td><td>").append(f[3] > 0 ? f[3] : "").append("</td></tr>\n");
        }
        return page(b.append("</table>").toString());
    }

    private static String photo(JSONObject p) {
        return "http://www.lanlador.org/res/scorekeeper/gfx/players/" + p.optInt("id") + ".png";
    }

    /** Played, won, lost and high break of the season's finished matches; ranked by average shot time. */
    private static String statistics(int season) {
        List<JSONObject> tour = new ArrayList<>();
        for (JSONObject p : players()) if (onTour(p, season) && !p.optString("ast").isEmpty()) tour.add(p);
        tour.sort((a, b) -> Double.compare(Double.parseDouble(a.optString("ast")), Double.parseDouble(b.optString("ast"))));
        StringBuilder b = new StringBuilder("<h1>Tour Players " + season + "</h1><table><thead><tr><th>#</th><th>Player</th><th>Played</th>"
                + "<th>Won</th><th>Lost</th><th>High Break</th><th>AST</th></tr></thead><tbody>\n");
        for (int i = 0; i < tour.size(); i++) {
            JSONObject p = tour.get(i);
            int id = p.optInt("id"), played = 0, won = 0, high = 0;
            for (JSONObject m : matches()) {
                int side = m.optInt("p1") == id ? 1 : m.optInt("p2") == id ? 2 : 0;
                if (side == 0 || event(m.optInt("e")).optInt("season") != season || winner(m) == 0 || m.has("wo")) continue;
                played++;
                if (winner(m) == id) won++;
                for (int[] f : frames(m)) high = Math.max(high, f[side * 2 - 1]);
            }
            b.append("<tr><td>").append(i + 1).append("</td><td>").append(esc(listedName(p))).append("</td><td>").append(played)
                    .append("</td><td>").append(won).append("</td><td>").append(played - won).append("</td><td>").append(high)
                    .append("</td><td>").append(p.optString("ast")).append("</td></tr>\n");
        }
        return page(b.append("</tbody></table>").toString());
    }
}
