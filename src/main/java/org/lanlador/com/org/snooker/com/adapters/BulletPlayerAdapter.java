/*
 * Supplies a fixed list of ten player rows filled with random sample statistics. Each bind draws a
 * highest break, an average shot time and win and loss counts for a two-slice pie chart. A new
 * Random is made per bind, so a row shows different numbers each time it is rebound, for example
 * after scrolling away and back.
 */
package org.lanlador.com.org.snooker.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.score.snooker.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BulletPlayerAdapter extends RecyclerView.Adapter<BulletPlayerAdapter.PlayerHolder> {

    private Context context;

    public BulletPlayerAdapter(Context context){
        this.context=context;
    }

    @NonNull
    @Override
    public PlayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.bullet_player_item,parent,false);
        return new PlayerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerHolder holder, int position) {
        Random random=new Random();
        // nextInt(50) gives 0..49, so the break ranges from 98 to 147.
        int highestBreak=random.nextInt(50)+98;
        // nextInt(15) gives 0..14, so the shot time ranges from 16 to 30.
        int averageShotTime=random.nextInt(15)+16;
        holder.highestBreak.setText(String.valueOf(highestBreak));
        holder.shotTime.setText(String.valueOf(averageShotTime));
        List<PieEntry> pieEntries=new ArrayList<>();
        // Wins range from 1 to 30 and losses from 1 to 15, so neither slice is ever zero.
        int winRandom=random.nextInt(30)+1;
        int lostRandom=random.nextInt(15)+1;

        pieEntries.add(new PieEntry(winRandom,"Wins"));
        pieEntries.add(new PieEntry(lostRandom,"Lost"));

        PieDataSet set=new PieDataSet(pieEntries,"Season Stats");
        // Colors apply in entry order: primary for Wins, accent for Lost.
        set.setColors(new int[]{ContextCompat.getColor(context,R.color.colorPrimary), ContextCompat.getColor(context,R.color.colorAccent)});
        PieData data=new PieData(set);
        holder.chart.setData(data);
        // Forces the chart to redraw with the new data, since a recycled holder may still show old
        // slices.
        holder.chart.invalidate();
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at ten and does not depend on any data.
        return 10;
    }

    /**
     * Looks up each row's views once, so binding does not search the layout again.
     */
    class PlayerHolder extends RecyclerView.ViewHolder{

        CircleImageView playerImage;
        TextView playerName;
        PieChart chart;
        TextView shotTime,highestBreak;

        PlayerHolder(View view){
            super(view);
            playerImage=(CircleImageView) view.findViewById(R.id.player_image);
            playerName=(TextView) view.findViewById(R.id.player_name);
            chart=(PieChart) view.findViewById(R.id.pie_chart);
            shotTime=(TextView) view.findViewById(R.id.average_shot_time);
            highestBreak=(TextView) view.findViewById(R.id.highest_break);
        }
    }

}
