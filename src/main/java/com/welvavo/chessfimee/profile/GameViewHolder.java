/*
 * Holds the views of one game row and fills them from the game's parsed PGN headers: white and
 * black nicknames, result, time type and date. The adapter calls initData on each bind. Any
 * exception while reading the PGN is logged and sent to Crashlytics, so a bad record leaves that
 * row partly filled instead of failing the list.
 */
package com.welvavo.chessfimee.profile;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.model.GameModel;
import com.welvavo.chessfimee.utils.PgnParser;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GameViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = GameViewHolder.class.getSimpleName();

    private final View itemView;
    private final TextView firstPlayerName;
    private final TextView secondPlayerName;
    private final TextView gameResult;
    private final TextView time;
    private final TextView date;
    private final ImageView resultImage;
    private final View divider;

    public GameViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;

        firstPlayerName = itemView.findViewById(R.id.first_player_name);
        secondPlayerName = itemView.findViewById(R.id.second_player_name);
        gameResult = itemView.findViewById(R.id.result);
        resultImage = itemView.findViewById(R.id.result_image);
        time = itemView.findViewById(R.id.time);
        date = itemView.findViewById(R.id.date);
        divider = itemView.findViewById(R.id.divider);
    }

    public void initData(GameModel gameModel) {
        try {
            PgnParser pgnParser = gameModel.getParsedPgn();

            // The white name carries a trailing " - " so the two name views read as "white -
            // black" side by side; both names go through Utils.getShortNickname.
            firstPlayerName.setText(String.format("%s - ", Utils.getShortNickname(pgnParser.getWhite())));
            secondPlayerName.setText(Utils.getShortNickname(pgnParser.getBlack()));
            gameResult.setText(pgnParser.getResult());
            time.setText(pgnParser.getTimeType());
            date.setText(pgnParser.getDate());
        } catch (Throwable e) {
            Log.e(TAG, "initData: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Exposed so the adapter can hide the divider under the last row.
     */
    public View getDivider() {
        return divider;
    }

    public View getItemView() {
        return itemView;
    }
}
