/*
 * Shows a news list built by downloading one news web page and turning its HTML into items for a
 * RecyclerView. onCreateView builds the views and the NewsAdapter around the shared newsData list,
 * then calls getArticles only when the device is online. The response handler parses the page with
 * jsoup: one featured top story first, then one item per listing entry, each wrapped in a
 * GeneralNewsItem and appended to newsData. When the request finishes, the handler switches
 * between the empty-state and data layouts and tells the adapter to redraw. The search box in the
 * options menu filters the adapter as the query changes.
 */
package org.lanlador.com.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.score.snooker.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.lanlador.com.bean.GeneralNewsItem;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.bean.News;
import org.lanlador.com.interfaces.CloseToolbarListener;
import org.lanlador.com.interfaces.SearchViewBackPressListener;
import org.lanlador.com.org.snooker.com.adapters.NewsAdapter;

public class Fragment_News_Testing extends Fragment {

    View rootView;
    NewsAdapter adapter;
    RecyclerView newsList;
    LinearLayout noDataLayout, dataLayout;
    TextView noDataTextView;
    SearchView searchView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Written by the response handler in getArticles and handed to the NewsAdapter in
     * onCreateView; items are appended without per-item notifications, so the adapter is told only
     * once, in onFinish.
     */
    ArrayList<Object> newsData;
    private SearchViewBackPressListener searchViewBackPressListener;
    private CloseToolbarListener closeToolbarListener;

    public void setCloseToolbarListener(CloseToolbarListener closeToolbarListener) {
        this.closeToolbarListener = closeToolbarListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (closeToolbarListener != null)
            closeToolbarListener.closeToolbar();
    }

    public void setSearchViewBackPressListener(SearchViewBackPressListener listener) {
        this.searchViewBackPressListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.video_fragment_testing, null);
        newsData = new ArrayList<>();
        swipeRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(android.R.color.black));
        // Pull-to-refresh is switched off for the user, but the spinner is still shown and hidden
        // in code by the request handler's onStart and onFinish.
        swipeRefreshLayout.setEnabled(false);
        noDataLayout = rootView.findViewById(R.id.no_data_layout);
        noDataTextView = rootView.findViewById(R.id.no_data_text);
        dataLayout = rootView.findViewById(R.id.data_layout);
        ImageView noDataImage = rootView.findViewById(R.id.no_data_image);
        Drawable vectorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.newspaper);
        noDataImage.setImageDrawable(vectorDrawable);
        adapter = new NewsAdapter(newsData, getContext(), R.layout.news_item);
        newsList = (RecyclerView) rootView.findViewById(R.id.picker);
        setHasOptionsMenu(true);
        newsList.setLayoutManager(new LinearLayoutManager(getContext()));
        newsList.setNestedScrollingEnabled(false);
        newsList.setAdapter(adapter);
        newsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any positive dy sets the adapter flag to true; zero or negative dy sets it to
                // false, so a scroll event with dy 0 counts as the else case.
                if (dy > 0) {
                    adapter.isScrollingUp = true;
                    Log.e("SCROLL", "UP");
                } else {
                    adapter.isScrollingUp = false;
                    Log.e("SCROLL", "DOWN");
                }
            }
        });

        // Online: both layouts stay hidden until onFinish picks one from the result. Offline: no
        // request is made and the empty-state message is shown at once.
        if (NetworkUtil.isOnline(getContext())) {
            noDataLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            getArticles();
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            noDataTextView.setText("No Articles Available");
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.player_search, menu);
        // The menu resource is shared, so its sort item is hidden here.
        menu.findItem(R.id.sort_players).setVisible(false);
        final MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Event/Player Name");
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs when the collapsed search icon is expanded; the listener receives this
                // SearchView so it can close it later.
                if (searchViewBackPressListener != null)
                    searchViewBackPressListener.closeSearchView(searchView);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Re-filters on each keystroke, including when the text is cleared to an empty
                // string.
                adapter.getFilter().filter(s);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void getArticles() {

        // A new client per call with a 60000 ms (60 second) timeout.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.get("https://wst.tv/news/", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    Log.e("News", new String(bytes));
                    // The bytes are decoded with the platform's default charset before jsoup
                    // parses them.
                    Document doc = Jsoup.parse(new String(bytes));

                    Elements elements = doc.getElementsByClass("featured featured-news");
                    // get(0) throws when no featured block or title exists; the outer catch then
                    // swallows it, so no items are added and onFinish shows the empty state.
                    String top_news_title = elements.get(0).getElementsByClass("featured-content-title").get(0).text();
                    Elements styles = doc.getElementsByTag("style");
                    String image = "";
                    for (Element e : styles) {
                        if (e.outerHtml().contains(".featured-news")) {
                            String data[] = e.outerHtml().split("\\n");
                            for (String s : data) {
                                if (s.trim().startsWith("background-image:")) {
                                    try {
                                        image = s.substring(s.indexOf("http://"), s.indexOf(")")).trim();
                                        break;
                                    } catch (Exception ex) {
                                        image = s.substring(s.indexOf("https://"), s.indexOf(")")).trim();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The featured block's first link supplies the story URL.
                    String news_url = elements.get(0).select("a[href]").get(0).attr("href");
                    String content = elements.get(0).getElementsByClass("featured-content-content").get(0).text();
                    News top_news = new News();
                    top_news.setImagePath(image.trim());
                    top_news.setTitle(top_news_title);
                    top_news.setUrl(news_url.trim());
                    top_news.setSource("WorldSnooker");
                    // The top story carries no date, and setTopNews(true) marks it for the
                    // adapter.
                    top_news.setDate("");
                    top_news.setContent(content);
                    top_news.setTopNews(true);
                    newsData.add(new GeneralNewsItem(top_news));
                    // Each listing entry becomes one article after the top story, so the top story
                    // always sits at index 0.
                    Elements articles = doc.getElementsByClass("listing-item");
                    for (Element element : articles) {
                        // When the entry has no link, attr returns an empty string rather than
                        // throwing.
                        String url = element.select("a[href]").attr("href");
                        String title = element.getElementsByClass("listing-item-title").get(0).text();
                        String figureClass = element.select("figure[class]").attr("class");
                        // The id is the figure's second space-separated class: a class of "card
                        // abc" gives "abc". A single-class figure throws here, and the outer catch
                        // ends the loop, so this and all later entries are dropped.
                        String id = figureClass.split(" ")[1];
                        // Re-reads the page's style tags for every entry.
                        Elements elementsCSS = doc.getElementsByTag("style");
                        String source_content = element.getElementsByClass("listing-item-excerpt user-content").text();
                        String source_date = element.getElementsByTag("time").get(0).text();
                        String source_title = element.getElementsByClass("tag-list").get(0).text();
                        String imageOfElement = "";
                        for (Element e : elementsCSS) {
                            if (e.outerHtml().contains(id)) {
                                String data[] = e.outerHtml().split("\\n");
                                // The count restarts for each style tag containing the id, so a
                                // tag with fewer than three background-image lines leaves
                                // imageOfElement unchanged.
                                int imageLines = 0;
                                for (String s : data) {
                                    if (s.trim().startsWith("background-image:")) {
                                        ++imageLines;
                                        // the third background-image line of the matching style holds the image
                                        if (imageLines == 3) {
                                            try {
                                                // Same http-then-https extraction as for the top
                                                // story; the break stops scanning only the current
                                                // style tag.
                                                imageOfElement = s.substring(s.indexOf("http://"), s.indexOf(")")).trim();
                                                break;
                                            } catch (Exception ex) {
                                                imageOfElement = s.substring(s.indexOf("https://"), s.indexOf(")")).trim();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        News article = new News();
                        article.setSource(source_title);
                        article.setDate(source_date);
                        article.setContent(source_content);
                        article.setTitle(title);
                        article.setImagePath(imageOfElement.trim());
                        article.setUrl(url.trim());
                        article.setTopNews(false);
                        Log.e("IMAGE", article.getUrl());
                        // Added only after all fields have been read, so an entry that throws
                        // midway adds nothing.
                        newsData.add(new GeneralNewsItem(article));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Called before the request runs, so the spinner shows while the page downloads.
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                setAdBalance();
                // onFinish runs after either onSuccess or onFailure, so a failed or unparsable
                // download leaves newsData empty and lands in this branch.
                if (newsData.isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                    noDataTextView.setText("No Articles Available");
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                }
                swipeRefreshLayout.setRefreshing(false);
                // Redraws the list once, after the whole page has been parsed.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering slides up and leaving slides down, both over 800 ms.
        if (enter) {
            return MoveAnimation.create(MoveAnimation.UP, enter, 800L);
        } else {
            return MoveAnimation.create(MoveAnimation.DOWN, enter, 800L);
        }
    }

    @Override
    public void onPause() {
        // If the search box is still expanded when the fragment pauses, the listener is asked to
        // close it, here with null instead of the view.
        if (searchView != null && !searchView.isIconified()) {
            if (searchViewBackPressListener != null) {
                searchViewBackPressListener.closeSearchView(null);
            }
        }
        super.onPause();
    }

    private void setAdBalance() {
        int count = 1;
        // count rises by one per item whichever branch runs, and its final value is not stored.
        for (int n = 0; n < newsData.size(); n++) {
            if (count % 7 != 0) {
                ++count;
            } else {
                ++count;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
