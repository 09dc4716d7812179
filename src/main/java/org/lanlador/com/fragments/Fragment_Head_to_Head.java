/*
 * Shows a snooker head-to-head comparison between the two players passed in the fragment
 * arguments: their names and photos, overall win counts and percentages, and a list of their past
 * meetings. onCreateView binds the views, builds the page address from both players' names and
 * starts loadData, whose response handler scrapes the returned HTML with Jsoup into the shared
 * matches list and the summary text views. Match fields are filled in several passes that each
 * pair the i-th page element with the i-th entry of matches, so the tournament-link pass must run
 * first to create those entries. Tapping a match fills a slide-up panel through setData with
 * per-frame scores, and photo or match taps forward a Player to the registered
 * OnPlayerDetailListener.
 */
package org.lanlador.com.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.score.snooker.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.lanlador.com.bean.Frame;
import org.lanlador.com.bean.Head2Head;
import org.lanlador.com.bean.Head2HeadItem;
import org.lanlador.com.bean.ListItem;
import org.lanlador.com.bean.Player;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.ShowSlidePanelListenerCueTracker;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.org.snooker.com.adapters.FramesAdapter;
import org.lanlador.com.org.snooker.com.adapters.HeadToHeadAdapter;

public class Fragment_Head_to_Head extends Fragment {
    RecyclerView list;
    /**
     * Backing list shared by reference with HeadToHeadAdapter. It is typed as Object, but loadData
     * only adds Head2HeadItem entries, and every parsing pass casts entries back to that type, so
     * adding any other kind of element would break those casts.
     */
    ArrayList<Object> matches;
    HeadToHeadAdapter adapter;
    ImageView playerOneImg, playerTwoImg;
    TextView playerOneName, playerTwoName, playerOnePercent, playerTwoPercent;
    TextView playerOneScore, playerTwoScore, totalMatches;
    /**
     * Read from the arguments in onCreateView and used again in onSuccess to choose which photo
     * and id belong to each side of a match; they stay null when no arguments were given, in which
     * case loadData is never called.
     */
    Player playerOne, playerTwo;

    LinearLayout totalStatsCard;

    View rootView;
    /**
     * Optional callback; every click path below checks it for null, so taps are simply ignored
     * until one is set.
     */
    private OnPlayerDetailListener playerDetailListener;
    SwipeRefreshLayout refreshLayout;


    /**
     * May be called before or after the view exists, because the click handlers read the field at
     * tap time rather than capturing it.
     */
    public void setOnPlayerDetailListener(OnPlayerDetailListener playerDetailListener) {
        this.playerDetailListener = playerDetailListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.head_to_head, null);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is disabled; the layout serves only as a progress spinner that the
        // request's onStart and onFinish turn on and off.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.blackColor)
        );

        playerOneImg = rootView.findViewById(R.id.player_one_img);
        playerTwoImg = rootView.findViewById(R.id.player_two_img);
        matches = new ArrayList<>();
        playerOneScore = rootView.findViewById(R.id.player_one_score);
        playerTwoScore = rootView.findViewById(R.id.player_two_score);
        totalMatches = rootView.findViewById(R.id.total_matches);

        playerOnePercent = rootView.findViewById(R.id.player_one_percent);
        playerTwoPercent = rootView.findViewById(R.id.player_two_percent);

        playerOneName = rootView.findViewById(R.id.player_one_name);
        playerTwoName = rootView.findViewById(R.id.player_two_name);

        list = rootView.findViewById(R.id.head2head_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HeadToHeadAdapter(getContext(), matches);
        list.setAdapter(adapter);

        totalStatsCard = rootView.findViewById(R.id.total_card);

        // Rectangle badge labelled "Total Statistics" pinned to the left of the summary card, with
        // its text size, width and height picked by Constant.isTablet.
        BadgeView badgeView = BadgeFactory.createRectangle(getContext())
                .setBadgeBackground(getContext().getResources().getColor(R.color.colorPrimary))
                .setTextSize(Constant.isTablet(getContext()) ? 16 : 12)
                .setWidth(Constant.isTablet(getContext()) ? 138 : 106)
                .setHeight(Constant.isTablet(getContext()) ? 39 : 35)
                .setBadgeGravity(Gravity.LEFT);
        badgeView.setPadding(25, 25, 25, 25);
        badgeView.setBadgeCount("Total Statistics");
        badgeView.bind(totalStatsCard);

        // Without arguments no request is made, and the name, photo and score views keep whatever
        // their layout defines.
        if (getArguments() != null) {
            playerOne = (Player) getArguments().getSerializable("player_one");
            playerTwo = (Player) getArguments().getSerializable("player_two");

            // First and last names are joined with a hyphen, e.g. "Ann" and "Lee" give "Ann-Lee";
            // the same string is shown as the label and used as a path segment of the request
            // address.
            String one = playerOne.getFirstName() + "-" + playerOne.getLastName();
            String two = playerTwo.getFirstName() + "-" + playerTwo.getLastName();
            playerOneName.setText(one);
            playerTwoName.setText(two);

            loadImage(playerOneImg, playerOne.getPhotoUrl());
            loadImage(playerTwoImg, playerTwo.getPhotoUrl());

            // trim only strips the outer spaces of each joined name; the replaceAll below then
            // removes every inner space, e.g. "Ann Marie-Lee" becomes "AnnMarie-Lee", and loadData
            // also strips apostrophes.
            String headToHeadURL = "https://cuetracker.net/head-to-head/" + one.trim() + "/" + two.trim();
            headToHeadURL = headToHeadURL.replaceAll(" ", "");
            loadData(headToHeadURL);
        }

        // Must run after the adapter is created, since setSlideUpPanel registers its panel
        // listener on that adapter.
        setSlideUpPanel();

        // Wrapped rather than passed straight through, so a listener set on the fragment after
        // this point still receives match taps.
        adapter.setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player player) {
                if (playerDetailListener != null) {
                    playerDetailListener.onPlayerDetailClicked(player);
                }
            }
        });
        playerOneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerDetailListener != null) {
                    playerDetailListener.onPlayerDetailClicked(playerOne);
                }
            }
        });
        playerTwoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerDetailListener != null) {
                    playerDetailListener.onPlayerDetailClicked(playerTwo);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    SlideUp slideUp;

    LinearLayout framesLayout;
    /**
     * Rows shown by framesAdapter; setData refills this same instance for each tapped match.
     */
    ArrayList<Frame> framesData;
    FramesAdapter framesAdapter;

    /**
     * Builds the frame-by-frame panel, which starts hidden at the bottom and can be dragged, and
     * links it to match taps in the head-to-head list.
     */
    private void setSlideUpPanel() {
        framesLayout = rootView.findViewById(R.id.frame_data_layout);
        framesData = new ArrayList<>();
        View slideView = rootView.findViewById(R.id.card_panel);
        // Local variable that shadows the list field; the field keeps pointing at the head-to-head
        // match list.
        RecyclerView list = rootView.findViewById(R.id.frames_list);
        framesAdapter = new FramesAdapter(getContext(), framesData);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(framesAdapter);
        slideUp = new SlideUpBuilder(slideView)
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.BOTTOM)
                .withGesturesEnabled(true)
                .withHideSoftInputWhenDisplayed(true)
                .withTouchableAreaPx(300)
                .build();

        // Tapping the round-name text inside the panel closes it.
        rootView.findViewById(R.id.round_match_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
            }
        });


        // The adapter calls this with the tapped match; setData fills the panel views before show
        // so the panel never appears with the previous match's data.
        adapter.setSlideUpPanelListener(new ShowSlidePanelListenerCueTracker() {
            @Override
            public void showSlideUpPanel(Head2Head item) {
                setData(item);
                slideUp.show();
            }
        });
    }

    /**
     * Copies every label, photo and frame row from one Head2Head item into the panel. The frame
     * rows come from item.scores, which the frame pass in onSuccess fills, so the list is empty
     * for a match whose frame text failed to parse.
     */
    private void setData(Head2Head item) {
        ((TextView) rootView.findViewById(R.id.frames_bestof)).setText("Best of " + item.getTotalFrames());
        ((TextView) rootView.findViewById(R.id.player_one_score_card)).setText(item.getPlayerOneScore());
        ((TextView) rootView.findViewById(R.id.player_two_score_card)).setText(item.getPlayerTwoScore());
        ((TextView) rootView.findViewById(R.id.round_match_number)).setText(item.getRoundName());
        ((TextView) rootView.findViewById(R.id.player_one_name_card)).setText(item.getPlayerOneName());
        ((TextView) rootView.findViewById(R.id.tournament_name)).setText(item.getTournamentName());
        ((TextView) rootView.findViewById(R.id.player_two_name_card)).setText(item.getPlayerTwoName());

        loadImage(rootView.findViewById(R.id.player_one_img_card), item.getPlayerOneImg());
        loadImage(rootView.findViewById(R.id.player_two_img_card), item.getPlayerTwoImg());

        // clear and addAll keep the same list object the FramesAdapter holds; assigning a new list
        // to the field would leave the adapter showing stale rows.
        framesData.clear();
        framesData.addAll(item.scores);
        framesAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a fresh client per call with a 60-second timeout (60 × 1000 ms) and fetches the
     * head-to-head page for the already built address.
     */
    private void loadData(String headToHeadURL) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(60 * 1000);

        // Apostrophes are dropped from the address, e.g. "O'Neil" becomes "ONeil".
        headToHeadURL = headToHeadURL.replaceAll("'", "");
        Log.e("head", headToHeadURL);
        final AsyncHttpResponseHandler headToHeadHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Entries from any earlier load are discarded here, but the adapter is only told
                // about the change at the end of a successful parse.
                matches.clear();
                refreshLayout.setRefreshing(true);
                rootView.findViewById(R.id.data_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The summary and tournament-link parsing share this outer try, so any exception
                // there shows the no-data layout. Each later pass has its own try, so a failure
                // there only leaves that field unset while the list still appears.
                Document doc = null;
                try {
                    String result = new String(responseBody);
                    Log.e("RESULT", result);
                    doc = Jsoup.parse(result);
                    // The summary totals are read from fixed positions counted from the last div
                    Elements divs = doc.getElementsByTag("div");
                    // The total is taken as the text after the first colon, e.g. "Matches: 12" is
                    // shown as "(12)". Counting back from the end means that with 40 divs, index
                    // 32 gives this text and index 34 gives the score line.
                    String totalmatch = divs.get(divs.size() - 8).text();
                    Element element = divs.get(divs.size() - 6);
                    // For text such as "A: 7 (58%) B: 5 (42%)" the space split gives [A:, 7,
                    // (58%), B:, 5, (42%)], so splits[2] and splits[5] are the percentages. A name
                    // containing a space shifts these indices and the wrong words are read.
                    String[] splits = element.text().split(" ");

                    Log.e("REUSLTRESULT", element.text());

                    // In the same example, the part after the first colon is " 7 (58%) B"; after
                    // trim its first word is "7". The part after the second colon gives "5" the
                    // same way.
                    String p1ScoreFinal = element.text().split(":")[1].trim().split(" ")[0];
                    String p1percent = splits[2];

                    String p2ScoreFinal = element.text().split(":")[2].trim().split(" ")[0];
                    String p2percent = splits[5];

                    playerOneScore.setText(p1ScoreFinal);
                    playerTwoScore.setText(p2ScoreFinal);
                    totalMatches.setText("(" + totalmatch.split(":")[1].trim() + ")");
                    playerOnePercent.setText(p1percent);
                    playerTwoPercent.setText(p2percent);
                    Log.e("MATCH", totalmatch);
                    Log.e("MATCH", splits[0] + " " + p1ScoreFinal + " : " + p1percent);
                    Log.e("MATCH", splits[3] + " " + p2ScoreFinal + " : " + p2percent);

                    // Every tournament link whose parent is a bold tag creates one Head2Head
                    // entry, in page order. The resulting count decides how many entries the later
                    // index-based passes can fill; if a class list has more elements than matches,
                    // get(i) throws and that pass stops partway.
                    Elements links = doc.select("a");
                    for (Element link : links) {
                        Log.e("FRAME", link.text());
                        if (link.parent().is("b")) {
                            if (link.attr("href").trim().startsWith("https://cuetracker.net/tournaments/")) {
                                Head2Head item = new Head2Head();
                                item.setTournamentName(link.text());
                                matches.add(new Head2HeadItem(item));
                            }
                        }
                    }

                    try {
                        Elements elements = doc.select("div[data-match-id]");
                        Log.e("Elements", elements.size() + "");

                        Elements p1elements = doc.getElementsByClass("matchResultText text-nowrap float-left player_1_score");

                        // The i-th player-one score element is assumed to belong to the i-th
                        // tournament entry.
                        for (int i = 0; i < p1elements.size(); i++) {
                            Element e = p1elements.get(i);
                            ((Head2HeadItem) matches.get(i)).getItem().setPlayerOneScore(e.text());
                        }

                    } catch (Exception er) {
                        er.printStackTrace();
                    }

                    try {
                        Elements elements = doc.getElementsByClass("player_2_name matchResultText mx-auto");
                        for (int i = 0; i < elements.size(); i++) {
                            Element e = elements.get(i);
                            ((Head2HeadItem) matches.get(i)).getItem().setPlayerTwoName(e.text());
                            // The name shown in this slot is compared with playerOne's first and
                            // last names, with apostrophes removed from both sides. If it contains
                            // both, playerOne's photo and id are used, otherwise playerTwo's, e.g.
                            // "Ann Lee" contains "Ann" and "Lee" and so maps to playerOne.
                            if (e.text().replaceAll("'", "").contains(playerOne.getFirstName().replaceAll("'", "")) &&
                                    e.text().replaceAll("'", "").contains(playerOne.getLastName().replaceAll("'", ""))) {
                                ((Head2HeadItem) matches.get(i)).getItem().setPlayerTwoImg(playerOne.getPhotoUrl());
                                ((Head2HeadItem) matches.get(i)).getItem().setPlayerTwoId(playerOne.getPlayerId());
                            } else {
                                ((Head2HeadItem) matches.get(i)).getItem().setPlayerTwoImg(playerTwo.getPhotoUrl());
                                ((Head2HeadItem) matches.get(i)).getItem().setPlayerTwoId(playerTwo.getPlayerId());
                            }
                        }

                        // Same matching for the first slot, because the page can list either
                        // player on either side.
                        Elements p1names = doc.getElementsByClass("player_1_name matchResultText mx-auto");
                        for (int i = 0; i < p1names.size(); i++) {
                            Element e = p1names.get(i);
                            ((Head2HeadItem) matches.get(i)).getItem().setPlayerOneName(e.text());
                            if (e.text().replaceAll("'", "").contains(playerOne.getFirstName().replaceAll("'", "")) &&
                                    e.text().replaceAll("'", "").contains(playerOne.getLastName().replaceAll("'", ""))) {
                                ((Head2HeadItem) matches.get(i)).getItem().setPlayerOneImg(playerOne.getPhotoUrl());
                                ((Head2HeadItem) matches.get(i)).getItem().setPlayerOneId(playerOne.getPlayerId());
                            } else {
                                ((Head2HeadItem) matches.get(i)).getItem().setPlayerOneImg(playerTwo.getPhotoUrl());
                                ((Head2HeadItem) matches.get(i)).getItem().setPlayerOneId(playerTwo.getPlayerId());
                            }
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                    }

                    try {
                        // Each match's frame text is split on ';' into frames and each frame on
                        // '-' into two sides. A side such as "72(54)" gives points "72" and
                        // highest break "54". For "72(54)-10; 0-88(88)" the first frame is 72 to
                        // 10 with progress "(1 - 0)", and the second is 0 to 88 with break 88 and
                        // progress "(1 - 1)".
                        Elements elements = doc.getElementsByClass("col-12 frame_scores");

                        for (int i = 0; i < elements.size(); i++) {
                            Log.e("FRAMES", elements.get(i).text());
                            Head2Head item = ((Head2HeadItem) matches.get(i)).getItem();
                            String allScores = elements.get(i).text();
                            String[] points = allScores.split(";");
                            // Running frame tally, reset for every match, that produces each
                            // frame's progress text.
                            int p1frames = 0, p2frames = 0;
                            for (String score : points) {
                                String[] scores = score.split("-");
                                Frame frame = new Frame();
                                if (scores[0].contains("(")) {
                                    frame.setPlayerOneHighestBreak(scores[0].substring(scores[0].indexOf("(") + 1, scores[0].indexOf(")")));
                                    frame.setPlayerOnePoints(scores[0].substring(0, scores[0].indexOf("(")).trim());
                                } else {
                                    frame.setPlayerOnePoints(scores[0].trim());
                                }

                                if (scores[1].contains("(")) {
                                    frame.setPlayerTwoHighestBreak(scores[1].substring(scores[1].indexOf("(") + 1, scores[1].indexOf(")")));
                                    frame.setPlayerTwoPoints(scores[1].substring(0, scores[1].indexOf("(")).trim());
                                } else {
                                    frame.setPlayerTwoPoints(scores[1].trim());
                                }

                                // Equal points are counted for player two. Non-numeric points
                                // throw, which ends this pass but keeps the frames already added.
                                if (Integer.parseInt(frame.getPlayerOnePoints()) > Integer.parseInt(frame.getPlayerTwoPoints())) {
                                    p1frames++;
                                } else {
                                    p2frames++;
                                }
                                frame.setProgress("(" + p1frames + " - " + p2frames + ")");
                                // Frames are appended to the item's own list, which setData later
                                // copies into the panel.
                                item.scores.add(frame);
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        // Best-of text per match, shown in the panel as "Best of " followed by
                        // this value.
                        Elements bestof = doc.getElementsByClass("best_of text-nowrap");
                        for (int i = 0; i < bestof.size(); i++) {
                            Element element1 = bestof.get(i);
                            ((Head2HeadItem) matches.get(i)).getItem().setTotalFrames(element1.text());
                        }

                    } catch (Exception er) {
                        er.printStackTrace();
                    }

                    try {
                        // Round names, also shown in the panel, where tapping that text closes it.
                        Elements round = doc.getElementsByClass("col-md-12 round_name");
                        for (int i = 0; i < round.size(); i++) {
                            Element element1 = round.get(i);
                            ((Head2HeadItem) matches.get(i)).getItem().setRoundName(element1.text());
                        }

                    } catch (Exception er) {
                        er.printStackTrace();
                    }

                    try {
                        // Player-two scores, paired by index like the player-one scores above.
                        Elements p2elements = doc.getElementsByClass("matchResultText text-nowrap float-right player_2_score");
                        for (int i = 0; i < p2elements.size(); i++) {
                            Element e = p2elements.get(i);
                            ((Head2HeadItem) matches.get(i)).getItem().setPlayerTwoScore(e.text());
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                    }


                    // Reached only when the summary and tournament-link parsing succeeded, even if
                    // some later passes failed.
                    rootView.findViewById(R.id.data_layout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);

                    setAdsBalance();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    rootView.findViewById(R.id.data_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                }
            }

            // Covers both HTTP error statuses and network errors; onFinish still runs afterwards
            // and stops the spinner.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                rootView.findViewById(R.id.data_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
            }
        };
        httpClient.get(headToHeadURL, headToHeadHandler);
    }

    private void setAdsBalance() {
        int count = 1;
        for (int i = 0; i < matches.size(); i++) {
            if (matches.get(i) instanceof ListItem) {
                if (((ListItem) matches.get(i)).getType() == ListItem.TYPE_GENERAL) {
                    if (count % 4 == 0) {
                    }
                    count++;
                }
            }
        }
    }

    /**
     * Loads a photo cropped to a circle, showing the placeholder drawable while loading and again
     * if the load fails, with a cross-fade once the image arrives.
     */
    private void loadImage(ImageView imageView, String photoUrl) {
        RequestOptions requestOptions = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder);

        Glide.with(getContext())
                .load(photoUrl)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * The view slides upward on entry and downward on exit, each over 800 milliseconds, whatever
     * transition was requested.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
        if (enter) {
            return MoveAnimation.create(MoveAnimation.UP, enter, 800);
        } else {
            return MoveAnimation.create(MoveAnimation.DOWN, enter, 800);
        }
    }

    class XAxisValueFormatter implements IAxisValueFormatter {
        private String[] values;

        public XAxisValueFormatter(String[] values) {
            this.values = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The axis value is truncated to an array index, e.g. 2.7 reads values[2]; values
            // outside the array throw.
            return values[(int) value];
        }

    }


}
