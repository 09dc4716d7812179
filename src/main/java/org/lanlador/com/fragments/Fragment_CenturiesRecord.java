/*
 * Builds a centuries table from players in Constant.playersData and then Constant.allPlayers whose
 * total-centuries text is not blank. A player that both lists hold once is added once. The players
 * are sorted by count, highest first, and each is wrapped in a GeneralRankingItem for
 * PlayerAdapter in a vertical list. Enter and exit slide up and down over 800 ms.
 */
package org.lanlador.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.score.snooker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lanlador.com.bean.GeneralRankingItem;
import org.lanlador.com.bean.Player;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.org.snooker.com.adapters.PlayerAdapter;

/**
 * Players with career centuries (read by SplashScreen from cuetracker), most first. PlayerAdapter
 * shows the count and the cuetracker link of each.
 */
public class Fragment_CenturiesRecord extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_players, container, false);
        List<Player> players = new ArrayList<>();
        // playersData is scanned first, so when contains finds the same player in allPlayers, the
        // playersData entry is the one kept.
        for (Player p : Constant.playersData) addIfCenturies(players, p);
        for (Player p : Constant.allPlayers) addIfCenturies(players, p);
        Collections.sort(players, new Comparator<Player>() {
            @Override
            public int compare(Player p1, Player p2) {
                // Reversed operands give descending order: 120 against 95 yields 95 - 120 = -25,
                // so the 120 player comes first. The sort is stable, so equal counts keep the
                // order in which they were added.
                return centuries(p2) - centuries(p1);
            }
        });
        // PlayerAdapter takes a List<Object>, so each player goes in as a GeneralRankingItem row.
        List<Object> rows = new ArrayList<>();
        for (Player p : players) {
            GeneralRankingItem item = new GeneralRankingItem();
            item.setPlayer(p);
            rows.add(item);
        }
        RecyclerView list = v.findViewById(R.id.players_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new PlayerAdapter(getContext(), rows));
        return v;
    }

    private void addIfCenturies(List<Player> players, Player p) {
        // Null and whitespace-only counts are skipped here, which is why centuries() can call
        // getTotalCenturies() without a null check.
        if (p.getTotalCenturies() != null && !p.getTotalCenturies().trim().isEmpty() && !players.contains(p))
            players.add(p);
    }

    /**
     * The page's count as a number, separators dropped; 0 when there are no digits.
     */
    private int centuries(Player p) {
        // Every non-digit is stripped, so "1,014" becomes "1014" and then 1014.
        String digits = p.getTotalCenturies().replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) return MoveAnimation.create(MoveAnimation.UP, enter, 800);
        else
            return MoveAnimation.create(MoveAnimation.DOWN, enter, 800);
    }
}
