/*
 * Binds the profile's game list to rows showing, from the signed-in user's side, the opponent's
 * name, the date, the time type and a win, loss or draw icon. Each bind reads the game's parsed
 * PGN and compares its black player with the nickname in BaseActivity.USER_INFO to decide the
 * user's colour. Taps pass the row position to the listener, and errors during a bind are logged
 * and sent to Crashlytics.
 */
package com.welvavo.chessfimee.profile;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.model.GameModel;
import com.welvavo.chessfimee.utils.PgnParser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class ProfileRecyclerViewAdapter extends RecyclerView.Adapter<ProfileRecyclerViewAdapter.ViewHolder> {

    private static final String TAG = ProfileRecyclerViewAdapter.class.getSimpleName();

    private final List<GameModel> games;
    private final OnItemSelectedListener onItemSelectedListener;
    private final BaseActivity mContext;

    ProfileRecyclerViewAdapter(Context context, List<GameModel> games, OnItemSelectedListener onItemSelectedListener) {
        // The context must be a BaseActivity, or construction throws ClassCastException; it is
        // used to load the result icons.
        this.mContext = (BaseActivity) context;
        this.games = games;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @NonNull
    @Override
    public ProfileRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.game_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileRecyclerViewAdapter.ViewHolder holder, final int position) {
        try {
            GameModel gameModel = games.get(position);
            PgnParser parser = gameModel.getParsedPgn();

            // The user counts as black only on an exact nickname match; otherwise the user is
            // taken as white and the opponent is black.
            boolean isCurrentUserBlack = parser.getBlack().equals(BaseActivity.USER_INFO.getNickname());
            StringBuilder oponentName = new StringBuilder(isCurrentUserBlack ? parser.getWhite() : parser.getBlack());
            // Names longer than 9 characters are cut to their first 9 and given "...":
            // "GrandMaster42" becomes "GrandMast...".
            if (oponentName.length() > 9) {
                oponentName = new StringBuilder(oponentName.substring(0, 9));
                oponentName.append("...");
            }
            holder.oponentName.setText(oponentName);
            holder.gameDate.setText(parser.getDate());
            try {
                // The time type is shown wrapped as "( type )", and only when the PGN has one.
                if (parser.getTimeType() != null) {
                    holder.gameTime.setText(String.format("( %s )", parser.getTimeType()));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Any "1/2" is a draw. Otherwise the order of "1" and "0" gives the winner: "1-0" has
            // 1 first, so white won; "0-1" means black won. A result with neither digit, such as
            // "*", gives -1 for both, so the icon is cleared.
            String result = gameModel.getResult();
            // Icons are chosen from the user's side. As white, "1-0" gives the check icon and
            // "0-1" the cross. As black, "0-1" has indexOf("1") = 2 above indexOf("0") = 0, so it
            // gives the check icon.
            if (result.contains("1/2")) {
                holder.gameResult.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_remove_circle_outline_24px));
            } else if (result.indexOf("1") < result.indexOf("0") && !isCurrentUserBlack) {
                holder.gameResult.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_check_circle_outline_24px));
            } else if (result.indexOf("1") > result.indexOf("0") && !isCurrentUserBlack) {
                holder.gameResult.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_highlight_off_24px));
            } else if (result.indexOf("1") < result.indexOf("0") && isCurrentUserBlack) {
                holder.gameResult.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_highlight_off_24px));
            } else if (result.indexOf("1") > result.indexOf("0") && isCurrentUserBlack) {
                holder.gameResult.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_check_circle_outline_24px));
            } else {
                holder.gameResult.setImageDrawable(null);
            }

            // Visibility follows the static ProfileFragment.isExpanded at bind time, so rows
            // already bound change only when they are rebound.
            if (ProfileFragment.isExpanded) {
                holder.gameTime.setVisibility(View.VISIBLE);
            } else {
                holder.gameTime.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(view -> onItemSelectedListener.onSelect(position));
        } catch (Throwable e) {
            Log.e(TAG, "onBindViewHolder: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }


    /**
     * Caches the four views of a game_item row so binding does not search the layout each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView gameResult;
        TextView oponentName;
        TextView gameDate;
        TextView gameTime;

        public ViewHolder(View itemView) {
            super(itemView);
            gameResult = itemView.findViewById(R.id.game_result);
            oponentName = itemView.findViewById(R.id.oponent_name);
            gameDate = itemView.findViewById(R.id.game_date);
            gameTime = itemView.findViewById(R.id.game_time);

        }
    }
}
