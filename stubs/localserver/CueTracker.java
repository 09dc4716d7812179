// Stands in for cuetracker.net: the all-time centuries table and the head-to-head page of two players, from the data.
package localserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static localserver.LocalServer.*;

/**
 * Builds only two pages, the all-time centuries table and the head-to-head page of two players, as
 * HTML from the bundled player and match data rather than from the live site's records. Any other
 * path gives null. A head-to-head whose name segment matches no player of type 1 also gives null.
 * The player and tournament links it writes out point at paths that this class does not answer.
 */
final class CueTracker {
    private CueTracker() {
    }

    static Object answer(String path, Map<String, String> q) {
        String[] parts = path.split("/");
        if (path.equals("/statistics/centuries/most-made/all-time")) return centuries();
        if (parts.length == 4 && parts[1].equals("head-to-head")) {
            JSONObject one = byKey(parts[2]), two = byKey(parts[3]);
            return one == null || two == null ? null : headToHead(one, two);
        }
        return null;
    }

    private static String page(String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>CueTracker</title></head><body>\n" + body + "\n</body></html>\n";
    }

    /** The app's head-to-head path segment: First-Last without spaces or apostrophes. */
    private static String key(JSONObject p) {
        return (p.optString("first") + "-" + p.optString("last")).replaceAll("[ ']", "");
    }

    private static JSONObject byKey(String segment) {
        for (JSONObject p : players()) if (p.optInt("type", 1) == 1 && key(p).equalsIgnoreCase(segment)) return p;
        return null;
    }

    private static String centuries() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : players()) if (p.optInt("centuries") > 0) list.add(p);
        list.sort((a, b) -> b.optInt("centuries") - a.optInt("centuries"));
        StringBuilder b = new StringBuilder("<h1>Most centuries made (all time)</h1>\n<table id=\"main_table\"><thead><tr><th>#</th>"
                + "<th>Player</th><th>Centuries</th></tr></thead><tbody>\n");
        for (int i = 0; i < list.size(); i++) {
            JSONObject p = list.get(i);
            b.append("<tr><td>").append(i + 1).append("</td><td><a href=\"https://cuetracker.net/players/").append(key(p).toLowerCase())
                    .append("\">").append(esc(listedName(p))).append("</a></td><td>").append(p.optInt("centuries")).append("</td></tr>\n");
        }
        return page(b.append("</tbody></table>").toString());
    }

    /** Their finished matches, newest first, then eight summary divs that the app counts from the end. */
    private static String headToHead(JSONObject one, JSONObject two) {
        int a = one.optInt("id"), c = two.optInt("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : matches()) {
            boolean both = (m.optInt("p1") == a && m.optInt("p2") == c) || (m.optInt("p1") == c && m.optInt("p2") == a);
            if (both && winner(m) != 0 && m.optJSONArray("frames").length() > 0) list.add(m);
        }
        list.sort((x, y) -> Long.compare(time(y), time(x)));
        int[] wins = new int[2], framesWon = new int[2], hundreds = new int[2], fifties = new int[2], high = new int[2];
        int deciders = 0;
        StringBuilder b = new StringBuilder("<h1>" + esc(name(one)) + " v " + esc(name(two)) + "</h1>\n");
        for (JSONObject m : list) {
            JSONObject e = event(m.optInt("e"));
            JSONObject p1 = player(m.optInt("p1")), p2 = player(m.optInt("p2"));
            int[] s = score(m);
            int first = m.optInt("p1") == a ? 0 : 1;
            wins[winner(m) == a ? 0 : 1]++;
            if (Math.min(s[0], s[1]) == round(e, m.optInt("r")).optInt("dist") - 1) deciders++;
            List<String> shown = new ArrayList<>();
            for (int[] f : frames(m)) {
                shown.add(f[0] + (f[1] > 0 ? "(" + f[1] + ")" : "") + "-" + f[2] + (f[3] > 0 ? "(" + f[3] + ")" : ""));
                framesWon[f[0] > f[2] ? first : 1 - first]++;
                for (int side = 0; side < 2; side++) {
                    int who = side == 0 ? first : 1 - first, brk = f[side * 2 + 1];
                    if (brk >= 100) hundreds[who]++;
                    if (brk >= 50) fifties[who]++;
                    high[who] = Math.max(high[who], brk);
                }
            }
            b.append("<div class=\"match\" data-match-id=\"").append(m.optInt("id")).append("\"><b><a href=\"https://cuetracker.net/tournaments/")
                    .append(e.optString("related")).append("/").append(e.optInt("season")).append("/").append(e.optInt("id")).append("\">")
                    .append(esc(e.optString("name"))).append("</a></b>")
                    .append("<div class=\"col-md-12 round_name\">").append(round(e, m.optInt("r")).optString("name")).append("</div>")
                    .append("<div class=\"player_1_name matchResultText mx-auto\">").append(esc(name(p1))).append("</div>")
                    .append("<div class=\"matchResultText text-nowrap float-left player_1_score\">").append(s[0]).append("</div>")
                    .append("<div class=\"matchResultText text-nowrap float-right player_2_score\">").append(s[1]).append("</div>")
                    .append("<div class=\"player_2_name matchResultText mx-auto\">").append(esc(name(p2))).append("</div>")
                    .append("<div class=\"best_of text-nowrap\">").append(round(e, m.optInt("r")).optInt("dist") * 2 - 1).append("</div>")
                    .append("<div class=\"col-12 frame_scores\">").append(String.join("; ", shown)).append("</div></div>\n");
        }
        int n = list.size();
        String l1 = one.optString("last").replaceAll("[ ']", ""), l2 = two.optString("last").replaceAll("[ ']", "");
        String[] summary = {"Matches: " + n, "Frames won: " + framesWon[0] + " - " + framesWon[1],
                l1 + ": " + wins[0] + " " + percent(wins[0], n) + " " + l2 + ": " + wins[1] + " " + percent(wins[1], n),
                "Centuries: " + hundreds[0] + " - " + hundreds[1], "50+ breaks: " + fifties[0] + " - " + fifties[1],
                "Highest break: " + high[0] + " - " + high[1], "Deciding frames: " + deciders, "Head to head by CueTracker"};
        for (String s : summary) b.append("<div>").append(esc(s)).append("</div>\n");
        return page(b.toString());
    }

    private static String percent(int part, int whole) {
        return (whole == 0 ? 0 : Math.round(100f * part / whole)) + "%";
    }
}
