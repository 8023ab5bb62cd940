/*
 * Binds saved FenPDF boards into RecyclerView rows for SavedPdfBoardsActivity. Each row shows the
 * board name, a checkbox and a board bitmap that DrawImageHelper renders on an AsyncTask. Checkbox
 * state is kept per adapter position in selectionFlags and read back on every bind, so recycled
 * rows show the right state. A tap on the image either checks the row in selection mode or returns
 * the board's FEN and flip flag to the caller as the activity result. A long press outside
 * selection mode switches the activity's mode and checks the pressed row.
 */
package com.welvavo.chessfimee.pdfreader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.pdfreader.db.FenPDF;
import com.welvavo.chessfimee.utils.DrawImage;
import com.welvavo.chessfimee.utils.Log;

import java.util.ArrayList;

public class FenPDFAdapter extends RecyclerView.Adapter<FenPDFAdapter.ViewHolder> {

    /**
     * Every ViewHolder created is appended here, and nothing in this class removes it.
     */
    public ArrayList<ViewHolder> holders = new ArrayList<>();
    private final ArrayList<FenPDF> mFenPDFList;
    /**
     * Keyed by adapter position; positions never set read as unchecked.
     */
    private final SparseBooleanArray selectionFlags;
    private final SavedPdfBoardsActivity context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(R.id.text_board_info);
            checkBox = itemView.findViewById(R.id.check_board);
        }
    }

    public FenPDFAdapter(SavedPdfBoardsActivity context, ArrayList<FenPDF> mFenPDFList) {
        this.mFenPDFList = mFenPDFList;
        this.context = context;
        this.selectionFlags = new SparseBooleanArray();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.saved_pdf_scan_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        holders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FenPDF notation = mFenPDFList.get(position);
        holder.textView.setText(notation.getName());
        // The tag holds the bound position, so the checked-change listener records the flag under
        // the row's current position.
        holder.checkBox.setTag(position);
        holder.checkBox.setVisibility(context.isSelectionMode() ? View.VISIBLE : View.INVISIBLE);
        // Listeners are replaced before the checked state is restored, so a change event fired by
        // setChecked runs this binding's listener, which writes the same flag back and restyles
        // the box.
        setListeners(holder, position);
        holder.checkBox.setChecked(isChecked(position));
        // The arguments are positional (holder, FEN, flipped) and must match the index reads in
        // doInBackground.
        new DrawImageHelper().execute(holder, notation.getFen(), notation.isFlipped());
    }

    private void setListeners(ViewHolder holder, int position) {
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setChecked((Integer) buttonView.getTag(), isChecked);
                if (isChecked) {
                    holder.checkBox.setBackground(context.getResources().getDrawable(R.drawable.frame_gray, null));
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setBackgroundColor(Color.TRANSPARENT);
                    // When unchecked, visibility falls back to the same selection-mode rule that
                    // onBindViewHolder uses.
                    holder.checkBox.setVisibility(context.isSelectionMode() ? View.VISIBLE : View.INVISIBLE);
                }
                context.updateUI();
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.isSelectionMode()) {
                    // In selection mode a tap only checks; tapping an already checked row changes
                    // nothing, because no change event fires.
                    holder.checkBox.setChecked(true);
                } else {
                    open(position);
                }
            }
        });

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context.isSelectionMode()) {
                    // Returning false leaves the long press unconsumed while already in selection
                    // mode.
                    return false;
                }

                // Outside selection mode the press is consumed, the mode switches and the pressed
                // row becomes checked.
                context.switchMode();
                holder.checkBox.setChecked(true);
                return true;
            }
        });
    }

    private void open(int position) {
        FenPDF notation = mFenPDFList.get(position);
        String fen = notation.getFen();
        Log.i("MyGames", "position= " + position + " selected fen = " + fen);
        Intent intent = new Intent();
        intent.putExtra("fen", fen);
        // The id extra is always 0 for boards opened from this list.
        intent.putExtra("fid", 0);
        intent.putExtra("flipped", notation.isFlipped());
        // The result is set before finish() so the calling activity receives the FEN and flip
        // flag.
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

    @Override
    public int getItemCount() {
        return mFenPDFList.size();
    }

    private void setChecked(int position, boolean isChecked) {
        selectionFlags.put(position, isChecked);
    }

    private boolean isChecked(int position) {
        return selectionFlags.get(position, false);
    }

    private class DrawImageHelper extends AsyncTask<Object, Void, Bitmap> {
        private ImageView mImageBoard;

        @Override
        protected Bitmap doInBackground(Object... params) {
            ViewHolder holder = (ViewHolder) params[0];
            String fen = null;
            // Missing arguments default to a null FEN and an unflipped board.
            if (params.length > 1)
                fen = (String) params[1];
            boolean flipped = false;
            if (params.length > 2)
                flipped = (boolean) params[2];

            // The view is captured here so that onPostExecute, which runs on the UI thread, can
            // set the bitmap.
            mImageBoard = holder.imageView;

            // Thumbnails are drawn at LOW quality.
            return new DrawImage(context, fen, flipped, DrawImage.Quality.LOW, false).getBoard();
        }

        @Override
        protected void onPostExecute(Bitmap board) {
            super.onPostExecute(board);
            // A null bitmap leaves whatever image the view already showed.
            if (board != null) {
                mImageBoard.setImageBitmap(board);
            }
        }
    }
}
