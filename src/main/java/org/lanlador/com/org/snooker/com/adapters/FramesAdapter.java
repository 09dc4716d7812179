/*
 * Shows one row per Frame with each player's highest break and points plus a progress text, taking
 * rows by position from the list given to the constructor, which is kept without copying.
 */
package org.lanlador.com.org.snooker.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.score.snooker.R;

import java.util.ArrayList;

import org.lanlador.com.bean.Frame;

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.FrameViewHolder> {

    Context context;
    ArrayList<Frame> data;

    public FramesAdapter(Context context, ArrayList<Frame> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new FrameViewHolder(inflater.inflate(R.layout.frame_detail_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int i) {
        Frame frame = data.get(i);
        holder.playerOneBreaks.setText(frame.getPlayerOneHighestBreak());
        holder.playerOnePoints.setText(frame.getPlayerOnePoints());

        holder.playerTwoBreaks.setText(frame.getPlayerTwoHighestBreak());
        holder.playerTwoPoints.setText(frame.getPlayerTwoPoints());
        holder.progress.setText(frame.getProgress());
        // Points must be decimal integer strings or parseInt throws. The higher score gets the
        // dark primary colour and the other the accent colour; ties go to player two, so "30"
        // against "30" colours player two dark.
        if (Integer.parseInt(frame.getPlayerOnePoints()) > Integer.parseInt(frame.getPlayerTwoPoints())) {
            // Both colours are set in each branch so a recycled row never keeps the previous
            // frame's colouring.
            holder.playerOnePoints.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.playerTwoPoints.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.playerTwoPoints.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.playerOnePoints.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {

        TextView playerOneBreaks, playerOnePoints, progress, playerTwoPoints, playerTwoBreaks;

        FrameViewHolder(View itemView) {
            super(itemView);
            playerOneBreaks = itemView.findViewById(R.id.player_one_breaks);
            playerOnePoints = itemView.findViewById(R.id.player_one_points);
            progress = itemView.findViewById(R.id.status);
            playerTwoPoints = itemView.findViewById(R.id.player_two_points);
            playerTwoBreaks = itemView.findViewById(R.id.player_two_breaks);
        }
    }
}
