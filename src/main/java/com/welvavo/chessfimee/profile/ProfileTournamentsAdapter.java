/*
 * Binds a list of tournaments to rows inflated from tournament_item and forwards row taps to the
 * listener given by the caller. The adapter keeps the caller's list reference as it is, so the
 * caller must notify the adapter after changing that list.
 */
package com.welvavo.chessfimee.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.model.TournamentModel;

import java.util.List;

/**
 * The user's tournaments, one row each with its start date. Row taps pass the row's adapter
 * position to the listener.
 */
public class ProfileTournamentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<TournamentModel> tournaments;
    private final OnItemSelectedListener onItemSelectedListener;

    public ProfileTournamentsAdapter(Context context, List<TournamentModel> tournaments, OnItemSelectedListener onItemSelectedListener) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tournaments = tournaments;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is abstract;
        // the date view is looked up by id on each bind instead of being kept in the holder.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.tournament_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView date = holder.itemView.findViewById(R.id.tournament_date);
        date.setText(tournaments.get(position).getStartDate());
        // The lambda captures the position this row was bound at, so if items move without a
        // rebind, a tap reports the old index.
        holder.itemView.setOnClickListener(v -> onItemSelectedListener.onSelect(position));
    }

    @Override
    public int getItemCount() {
        return tournaments.size();
    }
}
