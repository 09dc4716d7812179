/*
 * Shows the season's player list and keeps it in step with the ranking service. onCreateView wraps
 * each shared player in a row and then calls getRankings. getRankings writes each entry's rank and
 * prize-money sum into the player with the same ID. When the request ends, the list is re-sorted,
 * the rows are rebuilt, and a snackbar appears if the rankings did not load. The options menu adds
 * a sort toggle and a name search whose text goes to the adapter's filter. Season, players and
 * flags live in Constant's statics, so other screens see these sorts and values.
 */
package org.lanlador.com.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.score.snooker.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanlador.com.bean.GeneralRankingItem;
import org.lanlador.com.bean.Player;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.SearchClickedListener;
import org.lanlador.com.interfaces.SearchViewBackPressListener;
import org.lanlador.com.interfaces.TabChangeListener;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.org.snooker.com.adapters.PlayerAdapter;

/**
 * Lists every player in the shared Constant.playersData as one GeneralRankingItem row each. Season
 * rankings fetched from api.lanlador.org are written into those same shared Player objects.
 */
public class Fragment_Players extends Fragment {
    public static final String ALL_PLAYERS_JSON = "ALL_PLAYERS_JSON";

    private static Fragment_Players instance;
    private RecyclerView mRecyclerView;
    private View v;
    private PlayerAdapter adapter;
    /**
     * The adapter's backing list. The same object is handed to PlayerAdapter, so it is cleared and
     * refilled in place and then followed by notifyDataSetChanged; assigning a new list would
     * leave the adapter on the old one.
     */
    private List<Object> consolidatedList;
    private TabChangeListener tabChangeListener;
    private OnPlayerDetailListener detailListener;
    /**
     * True from the start of a rankings request until its onFinish runs.
     */
    boolean isLoading = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout dataLayout;
    private SearchViewBackPressListener searchViewBackPressListener;
    private SearchClickedListener searchClickedListener;
    SearchView searchView;
    SharedPreferences prefs;
    public void setSearchViewBackPressListener(SearchViewBackPressListener searchViewBackPressListener) {
        this.searchViewBackPressListener = searchViewBackPressListener;
    }
    public void setSearchClickedListener(SearchClickedListener searchClickedListener) {
        this.searchClickedListener = searchClickedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }



    public void setOnTabChangeListener(TabChangeListener tabChangeListener){
        this.tabChangeListener = tabChangeListener;
    }


    /**
     * Reruns the whole rankings request. Its callbacks touch the swipe layout, the list and the
     * adapter, so onCreateView must have run first.
     */
    public void refreshData(){
        getRankings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_players, container, false);
        dataLayout = (LinearLayout) v.findViewById(R.id.data_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
        consolidatedList = new ArrayList<>();
        Log.e("players: ", String.valueOf(Constant.playersData.size()));
        consolidatedList.clear();
        setHasOptionsMenu(true);
        // Order matters here: initializeViews creates the adapter that addDetailListener
        // configures and that getRankings' callbacks refresh.
        initializeViews();
        addDetailListener();
       getRankings();
        return v;
    }

    /**
     * Shows a snackbar only when the last rankings request failed or could not be parsed. The bar
     * stays until HIDE is tapped.
     */
    private void checkifRankingLoaded() {
        if (!Constant.isRankingLoaded) {
            String message;
            // Season "2009" gives "are not available" and "2015" gives "will be available soon". A
            // season string that is not a number makes parseInt throw.
            if (Integer.parseInt(Constant.CURRENT_SEASON.trim()) <= 2009) {
                message = "Rankings for Season " + Constant.CURRENT_SEASON + " are not available";
            } else {
                message = "Rankings for Season " + Constant.CURRENT_SEASON + " will be available soon";
            }
            final Snackbar bar = Snackbar.make(v.findViewById(R.id.players_layout), message, Snackbar.LENGTH_INDEFINITE);
            bar.setAction("HIDE", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bar.dismiss();
                }
            });
            bar.show();
        }

    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
        menuinflater.inflate(R.menu.player_search, menu);
        MenuItem mSearchItem = menu.findItem(R.id.search);
        MenuItem menuItem = menu.findItem(R.id.sort_players);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Each tap flips Constant.isSortedProvisionally. When the flag is set, the list
                // goes back to Player's natural order; otherwise it is sorted by current season
                // ranking and the flag is set, so taps alternate between the two orders.
                if(Constant.isSortedProvisionally) {
                    Collections.sort(Constant.playersData);
                    // Rows hold player references in list order, so after a sort they must be
                    // rebuilt before the adapter is notified.
                    consolidatedList.clear();
                    fillList();
                    adapter.notifyDataSetChanged();
                    Constant.isSortedProvisionally = false;
                } else {
                    Collections.sort(Constant.playersData, new Comparator<Player>() {
                        @Override
                        public int compare(Player p1, Player p2) {
                            // Subtracting gives ascending order: ranks 3 and 7 compare as -4, so
                            // rank 3 comes first.
                            return p1.getCurrentSeasonRanking() -p2.getCurrentSeasonRanking(); // Ascending
                        }
                    });
                    consolidatedList.clear();
                    fillList();
                    adapter.notifyDataSetChanged();
                    Constant.isSortedProvisionally = true;
                }
                return  true;
            }
        });

        searchView = (SearchView) mSearchItem.getActionView();
        searchView.setQueryHint("Player Name");
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchClickedListener != null) {
                    searchClickedListener.onSearchClicked(true);

                }
                // Hands the opened SearchView to the host so it can close it later.
                if (searchViewBackPressListener != null)  {
                     searchViewBackPressListener.closeSearchView(searchView);
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                if (searchClickedListener != null) {
                    searchClickedListener.onSearchClicked(false);
                }
                // Returning false lets SearchView do its default collapse after the host has been
                // told search ended.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (searchClickedListener != null) {
                    searchClickedListener.onSearchClicked(true);
                }
                // Every change of query text re-filters the adapter's rows; the matching itself is
                // done inside PlayerAdapter.
                adapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling; filtering has
                // already happened as the text changed.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, menuinflater);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Forwards row taps to the host's detail listener. The field is read on each tap, so a
     * listener set later still works, and a null listener makes taps do nothing.
     */
    private void addDetailListener() {
        adapter.setDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player player) {
                if (detailListener != null) {
                    detailListener.onPlayerDetailClicked(player);
                }
            }
        });
    }



    @Override
    public void onStart() {
        super.onStart();

    }



    /**
     * Stores the raw body of the season's player response under PLAYERS_JSON in the default
     * preferences. Failures do nothing, so any earlier stored value stays.
     */
    private void getPlayersData(){
         AsyncHttpClient client = new AsyncHttpClient();
        String requestURL = "http://api.lanlador.org/?t=10&st=p&s=" + Constant.CURRENT_SEASON;
        client.setTimeout(60000);
        Log.e("OFFLINE PLAYERS", requestURL);
        client.get(requestURL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PLAYERS_JSON", new String(response));
                editor.apply();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {}
            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onFinish() {

            }

        });
    }




    /**
     * Callbacks run as onStart, then onSuccess or onFailure, then onFinish; only onFinish
     * refreshes the list.
     */
    private void getRankings(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        int year = Integer.parseInt(Constant.CURRENT_SEASON.trim());
        String requestUrl = "";
        // Seasons from 2013 on request money rankings and 2010 to 2012 request plain rankings; for
        // example, season "2011" picks the Rankings request.
        if (year >= 2013) {
             requestUrl = "http://api.lanlador.org/?rt=MoneyRankings&s=" + year;
        } else if (year >= 2010 && year <= 2012) {
             requestUrl = "http://api.lanlador.org/?rt=Rankings&s=" + year;
        }
        Log.e("Error",requestUrl);
        client.get(requestUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Shows the spinner and hides the list while the request runs; onFinish and
                // addDataToView undo both.
                swipeRefreshLayout.setRefreshing(true);
                mRecyclerView.setVisibility(View.GONE);
                isLoading = true;
                consolidatedList.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response){
                try {
                    // Expects a JSON array of objects with PlayerID, Position and Sum. The first
                    // bad entry ends the loop, so earlier players keep their new values and later
                    // ones keep their old ones, and the rankings count as not loaded.
                    JSONArray data = new JSONArray(new String(response));
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject playerData = data.getJSONObject(i);
                        int playerID = playerData.getInt("PlayerID");
                        int rank = playerData.getInt("Position");
                        int totalmoney = playerData.getInt("Sum");
                        setRankings(playerID,rank, totalmoney);
                    }
                    // Set only when every entry parsed; checkifRankingLoaded reads this shared
                    // flag to decide on the snackbar.
                    Constant.isRankingLoaded = true;
                } catch (Exception e) {Constant.isRankingLoaded = false; e.printStackTrace();}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {Constant.isRankingLoaded = false;}

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onFinish() {
                // Runs after success or failure alike, so the list is always shown again, rebuilt
                // from whatever values the players now hold.
                super.onFinish();
                isLoading = false;
                dataLayout.setVisibility(View.VISIBLE);
                Collections.sort(Constant.playersData);
                addDataToView();
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds the rows from the shared list in Player's natural order, refreshes the adapter,
     * then reports a failed load.
     */
    private void addDataToView() {

        consolidatedList.clear();

        Collections.sort(Constant.playersData);
        fillList();
        adapter.notifyDataSetChanged();

        checkifRankingLoaded();
        swipeRefreshLayout.setRefreshing(false);
        // Pull-to-refresh is switched off after the first load, so later reloads come only through
        // refreshData.
        swipeRefreshLayout.setEnabled(false);

    }

    /**
     * Linear search of the shared list: only the first player with a matching ID is updated, and
     * IDs with no match are skipped.
     */
    private void setRankings(int playerID, int rank, int totalmoney) {
        for (Player p : Constant.playersData) {
            if (p.getPlayerId() == playerID) {
                p.setCurrentRanking(rank);
                p.setTotalMoney(totalmoney);
                break;
            }


        }

    }



    private void initializeViews() {
        mRecyclerView = (RecyclerView) v .findViewById(R.id.players_list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Rows are filled before the adapter is built, so the list starts with the shared players
        // already in it.
        fillList();
        adapter = new PlayerAdapter(this.getContext(), consolidatedList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy, moving toward later rows, sets the adapter flag true; zero or a
                // negative dy sets it false.
                if (dy > 0) {
                    adapter.isScrollingUp = true;
                    Log.e("SCROLL", "UP");
                } else {
                    adapter.isScrollingUp = false;
                    Log.e("SCROLL", "DOWN");
                }
            }
        });
    }



    /**
     * Wraps each shared player in a GeneralRankingItem in list order. It clears first, so calling
     * it twice never duplicates rows.
     */
    private void fillList() {
        consolidatedList.clear();
        int count = 1 ;
        for (int i = 0; i < Constant.playersData.size(); i++) {
            if (count%10==0){

            }
            GeneralRankingItem item = new GeneralRankingItem();

            item.setPlayer(Constant.playersData.get(i));
            consolidatedList.add(item);
            count++;
        }
    }


    public void setDetailListener(OnPlayerDetailListener detailListener) {
        this.detailListener = detailListener;
    }



    /**
     * If search is still expanded, asks the host to close it, passing null instead of the
     * SearchView.
     */
    @Override
    public void onPause() {
        if (searchView != null) {
            if (!searchView.isIconified()) {
                if (searchViewBackPressListener != null) {
                    searchViewBackPressListener.closeSearchView(null);
                }
            }
        }
        super.onPause();
    }
}
