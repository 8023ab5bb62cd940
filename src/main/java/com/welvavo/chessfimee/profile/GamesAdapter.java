/*
 * Binds a list of games to rows built from user_game_item_layout, filling each through
 * GameViewHolder and reporting taps by position to the given listener. A null list is treated as
 * empty.
 */
package com.welvavo.chessfimee.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.model.GameModel;

import java.util.ArrayList;
import java.util.List;

public class GamesAdapter extends RecyclerView.Adapter<GameViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final OnItemSelectedListener onItemSelectedListener;

    private List<GameModel> gameModels;

    public GamesAdapter(Context context, List<GameModel> gameModels, OnItemSelectedListener onItemSelectedListener) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gameModels = gameModels;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.user_game_item_layout, parent, false);

        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        holder.initData(getGameModels().get(position));

        // The position is captured when the row is bound and passed unchanged to onSelect.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelectedListener.onSelect(position);
            }
        });

        // Only the last row hides its divider, so dividers appear between rows but not after the
        // final one; the other rows set it visible again because holders are recycled.
        if (getGameModels().size() == 0 || position == getGameModels().size() - 1) {
            holder.getDivider().setVisibility(View.GONE);
        } else {
            holder.getDivider().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return getGameModels().size();
    }

    /**
     * Replaces a null list with an empty one on first use, so getItemCount returns 0 rather than
     * throwing.
     */
    private List<GameModel> getGameModels() {
        if (gameModels == null) {
            gameModels = new ArrayList<>();
        }

        return gameModels;
    }
}
