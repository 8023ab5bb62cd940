package com.welvavo.chessfimee.game;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.utils.Utils;

/**
 * One tile of the quick-game grid: the time control ("3+2") and its type (blitz, rapid or
 * classic), or the custom tile.
 */
public class QuickGameViewHolder extends RecyclerView.ViewHolder {

    private final TextView quickTime;
    private final TextView quickName;

    public QuickGameViewHolder(@NonNull View itemView) {
        super(itemView);
        quickTime = itemView.findViewById(R.id.quick_time);
        quickName = itemView.findViewById(R.id.quick_name);
    }

    public void initData(final QuickItem item, final OnItemClickListener onItemClickListener) {
        if (item.isCustomItem()) {
            quickTime.setText(R.string.custom);
            quickName.setText("");
        } else {
            quickTime.setText(String.format("%d+%d", item.getTimeMin(), item.getIncrementSec()));
            quickName.setText(getGameTypeName(Utils.getGameType(item.getTimeMin(), item.getIncrementSec())));
        }
        itemView.setOnClickListener(v -> onItemClickListener.onItemClick(item));
    }

    private int getGameTypeName(String gameType) {
        switch (gameType) {
            case "blitz":
                return R.string.type_blitz;
            case "rapid":
                return R.string.type_rapid;
            default:
                return R.string.type_classic;
        }
    }
}
