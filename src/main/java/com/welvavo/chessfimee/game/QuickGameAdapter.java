/*
 * Feeds a RecyclerView with quick-game entries, one row layout per QuickItem. onBindViewHolder
 * passes each item and the single shared click listener to the holder's initData, which sets up
 * the row. The list is kept as given and getItemCount reports its size, so changes to it show only
 * after the adapter is notified.
 */
package com.welvavo.chessfimee.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.R;

import java.util.List;

public class QuickGameAdapter extends RecyclerView.Adapter<QuickGameViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<QuickItem> quickItemList;
    private final OnItemClickListener onItemClickListener;

    public QuickGameAdapter(Context context, List<QuickItem> quickItemList, OnItemClickListener onItemClickListener) {
        this.context = context;
        // The inflater is fetched once here and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.quickItemList = quickItemList;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public QuickGameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout parameters, while attachToRoot is false because the
        // RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.recycler_item_quick, parent, false);
        return new QuickGameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickGameViewHolder holder, int position) {
        holder.initData(quickItemList.get(position), onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return quickItemList.size();
    }
}
