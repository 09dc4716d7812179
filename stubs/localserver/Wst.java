// Stands in for wst.tv: the news listing (top story and articles with their style blocks), article pages and images.
package localserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static localserver.LocalServer.*;

/**
 * Serves only the news listing, article pages and images, built from the bundled news items. Each
 * date is derived from the item's fixed hour offset added to the shared now. An article page shows
 * just its title, date, image and excerpt, with no full article body.
 */
final class Wst {
    private Wst() {
    }

    static Object answer(String path, Map<String, String> q) throws Exception {
        if (path.startsWith("/images/")) return png(path);
        List<JSONObject> news = list(data.optJSONArray("news"));
        news.sort((a, b) -> b.optInt("hours") - a.optInt("hours"));
        if (path.equals("/news/") || path.equals("/news")) return listing(news);
        for (JSONObject n : news) {
            if (path.equals("/news/" + n.optString("slug") + "/") || path.equals("/news/" + n.optString("slug"))) {
                return page(n.optString("title"), "</head><body><article><h1>" + esc(n.optString("title")) + "</h1><time>" + date(n) + "</time>"
                        + "<img src=\"" + image(n, "") + "\"><p>" + esc(n.optString("excerpt")) + "</p></article>");
            }
        }
        return null;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>\n" + body + "\n</body></html>\n";
    }

    private static String date(JSONObject n) {
        return new SimpleDateFormat("d MMMM yyyy", Locale.UK).format(new Date(now + n.optInt("hours") * 3600000L));
    }

    private static String url(JSONObject n) {
        return "https://wst.tv/news/" + n.optString("slug") + "/";
    }

    private static String image(JSONObject n, String size) {
        return "https://wst.tv/images/news/" + n.optString("slug") + size + ".png";
    }

    /** The newest item is the top story; each article's image is the third background-image of its style block. */
    private static String listing(List<JSONObject> news) {
        JSONObject top = news.get(0);
        StringBuilder b = new StringBuilder("<style>\n.featured-news {\n  background-image: url(" + image(top, "") + ");\n}\n</style>\n");
        for (int i = 1; i < news.size(); i++) {
            String key = String.format(Locale.ROOT, "news-img-%02d", i);
            b.append("<style>\n.").append(key).append(" {\n  background-image: url(").append(image(news.get(i), "-320")).append(");\n}\n")
                    .append("@media (min-width: 768px) { .").append(key).append(" {\n  background-image: url(").append(image(news.get(i), "-768"))
                    .append(");\n} }\n@media (min-width: 1200px) { .").append(key).append(" {\n  background-image: url(")
                    .append(image(news.get(i), "")).append(");\n} }\n</style>\n");
        }
        b.append("</head><body>\n<div class=\"featured featured-news\"><a href=\"").append(url(top)).append("\"><h2 class=\"featured-content-title\">")
                .append(esc(top.optString("title"))).append("</h2><div class=\"featured-content-content\">").append(esc(top.optString("excerpt")))
                .append("</div></a></div>\n<section class=\"listing\">\n");
        for (int i = 1; i < news.size(); i++) {
            JSONObject n = news.get(i);
            b.append("<article class=\"listing-item\"><a href=\"").append(url(n)).append("\"><figure class=\"listing-item-image ")
                    .append(String.format(Locale.ROOT, "news-img-%02d", i)).append("\"></figure><h3 class=\"listing-item-title\">")
                    .append(esc(n.optString("title"))).append("</h3></a><div class=\"listing-item-excerpt user-content\">")
                    .append(esc(n.optString("excerpt"))).append("</div><time>").append(date(n)).append("</time><div class=\"tag-list\">")
                    .append(esc(n.optString("tag"))).append("</div></article>\n");
        }
        return page("News", b.append("</section>").toString());
    }
}
