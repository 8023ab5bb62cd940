/*
 * Backs the saved-board grid with the FenPDF list handed over by SavedPdfBoardsActivity, drawing
 * each board thumbnail on a background task. Checked state is kept in a SparseBooleanArray keyed
 * by list position, apart from the views. Checkbox listeners and the select/unselect helpers write
 * to it, and the activity reads it through the count and position queries. Each change calls back
 * into the activity's updateUI so that its menu reflects the new count. Opening a board returns
 * its FEN, id and flip flag to the calling activity and finishes it.
 */
package com.welvavo.chessfimee.pdfreader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.BaseWebViewActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.pdfreader.db.FenPDF;
import com.welvavo.chessfimee.utils.DrawImage;
import com.welvavo.chessfimee.utils.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class SavedPdfBoardsAdapter extends BaseAdapter {
    private final SavedPdfBoardsActivity context;
    private final ArrayList<FenPDF> mFenPDFList;
    private final LayoutInflater inflater;
    /**
     * Maps a list position to its checked state. Unchecked positions may keep a false entry, so
     * callers count true values instead of using size().
     */
    private SparseBooleanArray selectionFlags;

    public static class ViewHolder {
        ImageView imageBoard;
        TextView textInfo;
        CheckBox checkBox;
    }

    public ArrayList<FenPDF> getPDFSavedBoardsList() {
        return mFenPDFList;
    }

    public SavedPdfBoardsAdapter(SavedPdfBoardsActivity context, ArrayList<FenPDF> mFenPDFList) {
        super();
        this.mFenPDFList = mFenPDFList;
        this.context = context;
        selectionFlags = new SparseBooleanArray();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        selectionFlags = new SparseBooleanArray(getCount());
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mFenPDFList != null ? mFenPDFList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFenPDFList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View resultView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.saved_pdf_scan_item, parent, false);

            holder = new ViewHolder();
            holder.imageBoard = convertView.findViewById(R.id.image);
            holder.textInfo = convertView.findViewById(R.id.text_board_info);
            holder.checkBox = convertView.findViewById(R.id.check_board);
            // Sets the info text's selected state once, when the row view is first created.
            holder.textInfo.setSelected(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        initializeViewHolderAtPosition(holder, position);
        setOnViewHolderClickListener(holder, position);

        resultView = convertView;
        return resultView;
    }

    private void initializeViewHolderAtPosition(final ViewHolder holder, final int position) {
        FenPDF fenPDF = mFenPDFList.get(position);

        holder.textInfo.setText(fenPDF.getName());
        // The position tag is set before setChecked, so any listener left over from an earlier
        // binding of this recycled view writes to the current position.
        holder.checkBox.setTag(position);
        holder.checkBox.setVisibility(context.isSelectionMode() ? View.VISIBLE : View.INVISIBLE);
        holder.checkBox.setChecked(isChecked(position));
        // Each bind stores a fresh task in the image view's tag. An older task still running for
        // this recycled view sees that the tag no longer matches in onPostExecute and drops its
        // bitmap.
        DrawImageHelper drawTask = new DrawImageHelper();
        holder.imageBoard.setTag(drawTask);
        drawTask.execute(holder, fenPDF.getFen(), fenPDF.isFlipped());
    }

    private void setOnViewHolderClickListener(final ViewHolder holder, final int position) {

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read from the tag instead of the captured value, so a recycled
                // checkbox records its current row.
                setChecked((Integer) buttonView.getTag(), isChecked);

                if (isChecked) {
                    holder.checkBox.setBackground(context.getResources().getDrawable(R.drawable.frame_gray, null));
                } else {
                    holder.checkBox.setBackgroundColor(Color.TRANSPARENT);
                }

                // Lets the activity rebuild its menu with the new checked count.
                context.updateUI();
            }
        });

        holder.imageBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context.isSelectionMode()) {
                    return;
                }

                open(position);
            }
        });

        holder.imageBoard.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (context.isSelectionMode()) {
                    return false;
                } else {
                    context.switchMode();
                    holder.checkBox.setChecked(true);
                    return true;
                }
            }
        });
    }

    private class DrawImageHelper extends AsyncTask<Object, Void, Bitmap> {
        private ImageView mImageBoard;

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (bitmap != null && mImageBoard.getTag() == this) {
                mImageBoard.setImageBitmap(bitmap);
            }
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            // The params are expected in the order holder, FEN, flip flag. Missing entries leave a
            // null FEN and an unflipped board.
            ViewHolder viewHolder = (ViewHolder) params[0];
            String fen = null;
            boolean isReverted = false;
            if (params.length > 1) {
                fen = (String) params[1];
            } if (params.length > 2) {
                isReverted = (boolean) params[2];
            }

            // The view is captured here for onPostExecute. The bitmap is shown only if this task
            // is still the latest bind for that view.
            mImageBoard = viewHolder.imageBoard;
            // LOW quality is used for grid thumbnails. Sharing in the activity draws with HIGH
            // quality.
            return new DrawImage(context, fen, isReverted, DrawImage.Quality.LOW, false).getBoard();
        }

    }

    private void open(int position) {
        final FenPDF fenPDF = mFenPDFList.get(position);
        String selectedFen = fenPDF.getFen();
        Log.i("MyGames", "position= " + position + " selected fen = " + selectedFen);
        Intent intent = new Intent();
        intent.putExtra("fen", selectedFen);
        intent.putExtra("fid", fenPDF.getFid());
        intent.putExtra("flipped", fenPDF.isFlipped());
        // SAVED_PDF_BOARDS_RES_CODE carries the fen, fid and flipped extras back to the caller.
        context.setResult(BaseActivity.SAVED_PDF_BOARDS_RES_CODE, intent);
        // Clears the static saved-game reference in BaseWebViewActivity before the result is
        // delivered.
        BaseWebViewActivity.savedGameDataInDB = null;
        context.finish();
    }

    int getSelectedItemPosition() {
        // keyAt(indexOfValue(true)) gives the first checked key, and SparseBooleanArray keeps keys
        // in ascending order, so this is the lowest checked position. For example, flags {2:false,
        // 5:true, 7:true} give 5.
        return selectionFlags.keyAt(selectionFlags.indexOfValue(true));
    }

    /**
     * Positions are returned in ascending key order. Unchecked entries that are still stored as
     * false are skipped.
     */
    List<Integer> getSelectedItemsPositions() {
        List<Integer> positions = new ArrayList<>();
        try {
            for (int i = 0; i < selectionFlags.size(); ++i) {
                if (selectionFlags.valueAt(i)) {
                    positions.add(selectionFlags.keyAt(i));
                }
            }
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return positions;
    }

    public void selectAll() {
        for (int i = 0; i < mFenPDFList.size(); i++) {
            setChecked(i, true);
        }
        context.updateUI();
    }

    public void unselectAll() {
        for (int i = 0; i < mFenPDFList.size(); i++) {
            setChecked(i, false);
        }
        // After every position is set to false the map is cleared, so selection ends empty instead
        // of holding false entries.
        selectionFlags.clear();
        context.updateUI();
    }

    public int getSelectedCount() {
        int checkedCount = 0;
        for (int i = 0; i < selectionFlags.size(); i++) {
            if (selectionFlags.valueAt(i)) {
                checkedCount++;
            }
        }

        return checkedCount;
    }

    private boolean isChecked(int position) {
        return selectionFlags.get(position, false);
    }

    private void setChecked(int position, boolean isChecked) {
        selectionFlags.put(position, isChecked);
    }

    public void removeSelectedItems() {
        try {
            // Walking from the highest key down means removing an index never shifts a row that is
            // still waiting to be removed. For example, with positions 1 and 3 selected, removing
            // 1 first would move the old row 3 to index 2.
            for (int i = selectionFlags.size() - 1; i >= 0; i--) {
                if (selectionFlags.valueAt(i)) {
                    int positionToRemove = selectionFlags.keyAt(i);
                    context.db.fenPDFDao().delete(mFenPDFList.get(positionToRemove));
                    // positionToRemove is a primitive int, so remove(int) deletes by index, not by
                    // object equality.
                    mFenPDFList.remove(positionToRemove);
                    // Deleting the key at index i leaves lower indices unchanged, so the downward
                    // loop stays in step.
                    selectionFlags.delete(positionToRemove);
                }
            }
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
