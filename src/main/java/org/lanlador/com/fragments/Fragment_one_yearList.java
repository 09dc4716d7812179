/*
 * Shows the one-year ranking list. onCreateView copies Constant.oneYearRankingPlayers into a list
 * of its own, wraps each player in a row and requests the season's one-year money rankings. Each
 * entry's rank and prize-money sum goes into the matching player, and onFinish re-sorts the copy
 * and rebuilds the rows. The copy holds the same Player objects as the shared list, so updated
 * values are seen there too, while sorting reorders only the copy. The search menu filters rows
 * through the adapter, and search open and close are reported to host listeners.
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

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.score.snooker.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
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

public class Fragment_one_yearList extends Fragment {
    public static final String ALL_PLAYERS_JSON = "ALL_PLAYERS_JSON";

    private static Fragment_one_yearList instance;
    private RecyclerView mRecyclerView;
    private View v;
    private PlayerAdapter adapter;
    /**
     * The adapter's backing list. It is cleared and refilled in place because PlayerAdapter keeps
     * this same object.
     */
    private List<Object> consolidatedList;
    private TabChangeListener tabChangeListener;
    private OnPlayerDetailListener detailListener;
    boolean isLoading = false;
    private LinearLayout dataLayout;
    private SearchViewBackPressListener searchViewBackPressListener;
    private SearchClickedListener searchClickedListener;
    SearchView searchView;
    SharedPreferences prefs;
    /**
     * A list of its own holding the same Player objects as Constant.oneYearRankingPlayers. Sorting
     * it leaves the shared order alone, but setRankings changes players seen through the shared
     * list.
     */
    ArrayList<Player> oneYearListPlayers;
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
     * Reruns the whole rankings request; its callbacks use the adapter, so onCreateView must have
     * run first.
     */
    public void refreshData(){
        getRankings();
    }


    /**
     * Rebuilds and re-sorts the rows every time this fragment's menu becomes visible, once its
     * view exists.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
            // getView is non-null only once onCreateView has returned, and by then the adapter and
            // list exist; without this check addDataToView would hit a null adapter.
            if (visible && getView() != null) {
               addDataToView();
            }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_players, container, false);
          // The copy is taken before initializeViews, which builds the first rows from it. Players
          // added to the shared list later are not seen until the view is created again.
          oneYearListPlayers = new ArrayList<>();
        oneYearListPlayers.addAll(Constant.oneYearRankingPlayers);
        dataLayout = (LinearLayout) v.findViewById(R.id.data_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        consolidatedList = new ArrayList<>();
        Log.e("players: ", String.valueOf(Constant.playersData.size()));
        consolidatedList.clear();
        setHasOptionsMenu(true);
        // initializeViews must come first: it creates the adapter that the next two calls use.
        initializeViews();
        addDetailListener();
        getRankings();
        return v;
    }

    private void checkifRankingLoaded() {
        // This flag is shared with the season ranking list, so whichever request finished last
        // decides whether the snackbar shows here.
        if (!Constant.isRankingLoaded) {
            String message;
            // Season "2009" gives "are not available" and "2015" gives "will be available soon". A
            // non-numeric season makes parseInt throw.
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
        // Only the search item is wired here; the sort item in the same menu resource gets no
        // click handler in this fragment.
        searchView = (SearchView) mSearchItem.getActionView();
        searchView.setQueryHint("Player Name");
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchClickedListener != null) {
                    searchClickedListener.onSearchClicked(true);

                }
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
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (searchClickedListener != null) {
                    searchClickedListener.onSearchClicked(true);
                }
                // Each change of query text re-filters the adapter's rows; returning true marks
                // the change as handled.
                adapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, menuinflater);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void addDetailListener() {
        // Forwards row taps to the host's detail listener; the field is read on each tap, so a
        // null listener makes taps do nothing.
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
     * preferences; failures leave any earlier value in place.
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




    private void getRankings(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        // There is no season branching here: the season string goes into the request as is, so
        // every season asks for one-year money rankings.
        String requestUrl = "http://api.lanlador.org/?rt=OneYearMoneyRankings&s=" + Constant.CURRENT_SEASON;
        Log.e("Error",requestUrl);
        client.get(requestUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                isLoading = true;
                // Clearing and notifying together keeps the RecyclerView in step with the emptied
                // list while the request runs.
                consolidatedList.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response){
                try {
                    // Expects a JSON array of objects with PlayerID, Position and Sum. The first
                    // bad entry ends the loop, so earlier players keep their new values and the
                    // rest keep their old ones.
                    JSONArray data = new JSONArray(new String(response));
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject playerData = data.getJSONObject(i);
                        int playerID = playerData.getInt("PlayerID");
                        int rank = playerData.getInt("Position");
                        int totalmoney = playerData.getInt("Sum");
                        setRankings(playerID,rank, totalmoney);
                    }
                    // Set only when every entry parsed; checkifRankingLoaded reads it.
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
                // Runs after success or failure alike, so the rows are always rebuilt from
                // whatever values the copy's players now hold.
                super.onFinish();
                isLoading = false;
                dataLayout.setVisibility(View.VISIBLE);
                Collections.sort(oneYearListPlayers);
                addDataToView();
            }
        });
    }

    /**
     * Rebuilds rows from the copy in Player's natural order, refreshes the adapter, then reports a
     * failed load. It also runs whenever the menu becomes visible, so the snackbar can show again
     * then.
     */
    private void addDataToView() {

        consolidatedList.clear();
        Collections.sort(oneYearListPlayers);
        fillList();
        adapter.notifyDataSetChanged();
        checkifRankingLoaded();

    }

    /**
     * Linear search of the copy: only the first player with a matching ID is updated, and IDs not
     * in the copy are skipped.
     */
    private void setRankings(int playerID, int rank, int totalmoney) {

        for (Player p : oneYearListPlayers) {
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
        // Rows are filled before the adapter is built, so the list starts with the copied players.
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
     * Wraps each player of the copy in a GeneralRankingItem in list order. It clears first, so
     * repeated calls never duplicate rows.
     */
    private void fillList() {
        consolidatedList.clear();
        int count = 1 ;
        for (int i = 0; i < oneYearListPlayers.size(); i++) {
            if (count%5==0){

            }
            GeneralRankingItem item = new GeneralRankingItem();

            item.setPlayer(oneYearListPlayers.get(i));
            consolidatedList.add(item);
            count++;
        }
    }


    public void setDetailListener(OnPlayerDetailListener detailListener) {
        this.detailListener = detailListener;
    }



    @Override
    public void onPause() {
        // If search is still expanded, asks the host to close it, passing null instead of the
        // SearchView.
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
