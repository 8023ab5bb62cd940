/*
 * Shows the boards saved from scanned PDFs in a grid, lets the user pick some of them, and
 * renames, deletes or shares what is picked. The Room database opened in onCreate is read once
 * into the list that SavedPdfBoardsAdapter owns. Later edits and deletions change both that list
 * and the database. Selection state lives in two places: the mIsSelectionMode flag here and the
 * per-position flags in the adapter. Each selection change runs the adapter's calls to updateUI,
 * which invalidates the options menu so that updateMenu rebuilds it from the current checked
 * count. Sharing builds FEN and PGN text, or board bitmaps, on a worker thread before handing them
 * to the shared share code.
 */
package com.welvavo.chessfimee.pdfreader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.room.Room;

import com.welvavo.chessfimee.Analytics;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.ConfirmationDialog;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.ShareBoard;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.pdfreader.db.BookDatabase;
import com.welvavo.chessfimee.pdfreader.db.FenPDF;
import com.welvavo.chessfimee.savedgames.dialogs.SaveFenDialog;
import com.welvavo.chessfimee.utils.DrawImage;
import com.welvavo.chessfimee.utils.FenUtils;
import com.welvavo.chessfimee.utils.FormatDate;
import com.welvavo.chessfimee.utils.ImageUtils;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.PgnParser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedPdfBoardsActivity extends BaseActivity {
    /**
     * Log tag used by the Log.i calls in this activity.
     */
    private static final String TAG = "MainActivity";
    /**
     * True while checkboxes are shown and taps select boards instead of opening them. It is
     * toggled only by switchMode.
     */
    private boolean mIsSelectionMode;
    private SavedPdfBoardsAdapter adapter;
    protected AbsListView mGridView;

    /**
     * Public so the adapter can delete rows through context.db when removing selected items.
     */
    public BookDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // allowMainThreadQueries lets the DAO calls in initViews, the dialogs and rename run on
        // the UI thread. The database is opened here and closed in onDestroy.
        db = Room.databaseBuilder(getApplicationContext(),
                BookDatabase.class, "pdf_database")
                .allowMainThreadQueries()
                .build();

        createToolbar(v -> onBackPressed());
        initViews();
    }

    private void initViews() {
        mGridView = findViewById(R.id.gridView);
        // The adapter keeps this exact list as its backing store, so every later in-memory change
        // goes through getPDFSavedBoardsList(). The cast only succeeds if the DAO returns an
        // ArrayList at runtime.
        adapter = new SavedPdfBoardsAdapter(SavedPdfBoardsActivity.this, (ArrayList<FenPDF>) db.fenPDFDao().getAll());
        mGridView.setAdapter(adapter);

        // With nothing stored, updateUI is run at once so the empty-state text appears without
        // waiting for a selection event.
        if (adapter.getPDFSavedBoardsList().size() == 0) {
            updateUI();
        }

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_saved_pdf_boards;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_saved_pdf_boards, menu);
        updateMenu(menu);
        // The menu is rebuilt each time selection mode or the checked count changes, so the grid
        // is refreshed as well to show or hide the checkboxes.
        adapter.notifyDataSetChanged();
        Log.i(TAG, "onCreateOptionsMenu " + menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Decides which actions to show from the selection state and the checked count. The local
     * isSelectionMode starts from the field, but with zero checked it is forced to false, so the
     * share group and the PGN items stay hidden even in selection mode.
     */
    private void updateMenu(Menu menu) {
        boolean showShareImage = false;
        boolean showShareImages = false;
        boolean showDelete = false;
        boolean showRename = false;
        boolean isSelectionMode = mIsSelectionMode;
        setTitle(isSelectionMode ? "" : getString(R.string.title_boards));

        // The select/unselect groups follow the field itself, not the local copy that may be
        // forced to false below.
        menu.setGroupVisible(R.id.submenu_state_select, isSelectionMode());
        menu.setGroupVisible(R.id.submenu_state_unselect, !isSelectionMode);

        MenuItem menuItem = menu.findItem(R.id.submenu_selection);
        menuItem.setVisible(isSelectionMode());
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        int checkedCount = adapter.getSelectedCount();
        menuItem.setTitle(checkedCount + " " + getResources().getString(R.string.action_tag_selected));

        // Zero checked shows nothing. One checked shows delete, rename and single-image share. Two
        // or more show delete and multi-image share.
        if (checkedCount == 0) {
            isSelectionMode = false;
        } else if (checkedCount == 1) {
            showDelete = true;
            showShareImage = true;
            showRename = true;
        } else {
            showDelete = true;
            showShareImages = true;
        }

        // Multi-image sharing is offered for at most 10 boards. For example, 11 checked gives 11
        // <= 10 false, so the item is hidden.
        showShareImages = checkedCount <= 10 && showShareImages;

        menu.setGroupVisible(R.id.submenu_share, isSelectionMode);
        menu.findItem(R.id.action_rename).setVisible(showRename);
        menu.findItem(R.id.action_delete_selected).setVisible(showDelete);
        menu.findItem(R.id.action_share_as_image).setVisible(showShareImage);
        menu.findItem(R.id.action_share_as_images).setVisible(showShareImages);

        menu.findItem(R.id.action_share_pgn_from_positions).setVisible(isSelectionMode);
        menu.findItem(R.id.action_copy_pgn_from_positions).setVisible(isSelectionMode);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_remove_all) {
            deleteAllBoardsDialog();
        } else if (id == R.id.action_select_boards) {
            // Both "select boards" and "unselect all" go through switchMode, which flips the mode
            // and clears every checked flag.
            switchMode();
        } else if (id == R.id.action_select_all) {
            adapter.selectAll();
        } else if (id == R.id.action_unselect_all) {
            switchMode();
        } else if (id == R.id.action_rename) {
            rename();
        } else if (id == R.id.action_delete_selected) {
            deleteSelectedBoardsDialog();
        } else if (id == R.id.action_share_as_image) {
            shareBoard(ShareBoard.SHARE_IMAGE);
        } else if (id == R.id.action_share_as_images) {
            shareBoard(ShareBoard.SHARE_IMAGES);
        } else if (id == R.id.action_share_pgn_from_positions) {
            shareBoard(ShareBoard.SHARE_PGN);
        } else if (id == R.id.action_copy_pgn_from_positions) {
            shareBoard(ShareBoard.COPY_PGN);
        } else if (id == R.id.action_share_fen) {
            shareBoard(ShareBoard.SHARE_FEN);
        } else if (id == R.id.action_copy_fen) {
            shareBoard(ShareBoard.COPY_FEN);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on a new thread so that PGN building, and image drawing for the multi-image case, stays
     * off the UI thread. Any Throwable is only recorded to Crashlytics, so a failed share gives
     * the user no message.
     */
    private void shareBoard(ShareBoard shareBoard) {
        new Thread(() -> {
            try {
                List<Pair<String, Boolean>> fenList = new ArrayList<>();
                String fen = "";
                String pgn = "";
                int checkedCount = adapter.getSelectedCount();
                // With nothing checked there is nothing to share, and the thread ends quietly.
                if (checkedCount == 0) {
                    return;
                }

                boolean isFlipped1 = false;
                // One checked board takes its position from getSelectedItemPosition. A FEN with no
                // space has no side-to-move tail, so FenUtils adds a default one before the PGN is
                // built. The PGN name comes from the saved date passed through
                // FormatDate.convertToName.
                if (checkedCount == 1) {
                    FenPDF selectedFenPDF = adapter.getPDFSavedBoardsList().get(adapter.getSelectedItemPosition());
                    fen = selectedFenPDF.getFen();
                    if (!fen.contains(" ")) {
                        fen = FenUtils.setDefaultTailToFen(fen);
                    }

                    pgn = PgnParser.convertFenToPgn(FormatDate.convertToName(selectedFenPDF.getDate()), fen);
                    isFlipped1 = selectedFenPDF.isFlipped();
                } else {
                    // With several boards, positions come in ascending order. Each FEN is paired
                    // with its flip flag for image drawing. The PGNs are joined with blank lines,
                    // and so are the raw FENs. For example, boards "A" and "B" give fen "A\n\nB".
                    for (int i : adapter.getSelectedItemsPositions()) {
                        FenPDF fenPDF = adapter.getPDFSavedBoardsList().get(i);
                        fenList.add(new Pair<>(fenPDF.getFen(), fenPDF.isFlipped()));
                        String activeChar;
                        // Boards saved without the FEN tail get a default one
                        if (fenPDF.getFen().contains(" ")) {
                            activeChar = fenPDF.getFen();
                        } else {
                            activeChar = fenPDF.getFen() + " w - - 0 1";
                        }
                        // In this branch the raw date goes to the PGN converter, while the
                        // single-board branch formats the date first.
                        String currentPgn = PgnParser.convertFenToPgn(fenPDF.getDate(), activeChar);
                        pgn += currentPgn + "\n\n";
                        fen += (TextUtils.isEmpty(fen) ? "" : "\n\n") + fenPDF.getFen();
                    }
                }

                if (shareBoard.equals(ShareBoard.SHARE_IMAGES)) {
                    // Only the multi-image action uses fenList. Every other action passes the
                    // joined pgn/fen strings and the single board's flip flag to the base class's
                    // shareBoard.
                    shareImages(fenList);
                } else {
                    super.updateUI();
                    super.shareBoard(shareBoard, pgn, fen, isFlipped1);
                }

            } catch (Throwable e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }).start();
    }

    /**
     * Called from the worker thread in shareBoard. The high-quality bitmaps are drawn there, and
     * only the file saving and the share intent are posted to the UI thread.
     */
    private void shareImages(List<Pair<String, Boolean>> fenList) {
        setLoadingViewVisible(true);

        List<Bitmap> boards = new ArrayList<>();
        for (Pair<String, Boolean> pair : fenList) {
            boards.add(new DrawImage(this, pair.first, pair.second, DrawImage.Quality.HIGH, true).getBoard());
        }

        runOnUiThread(() -> {
            // The configured share description is used when it is set. Otherwise the app's string
            // resource is the message text.
            String message = TextUtils.isEmpty(Config.getSharedImageDescription()) ? getString(R.string.created_by_chessify_link) : Config.getSharedImageDescription();
            ArrayList<Uri> imageUris = new ArrayList<>();
            for (Bitmap bitmap : boards) {
                String path = ImageUtils.saveImage(bitmap, this);
                // The authority must match the FileProvider declared as package name +
                // ".fileprovider", or getUriForFile throws.
                Uri imageUri = FileProvider.getUriForFile(SavedPdfBoardsActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(path));
                imageUris.add(imageUri);
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // The read grant lets the receiving app open the content URIs without its own storage
            // permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject_share_image));
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(shareIntent);
            // The analytics title carries the image count. For example, three boards are tracked
            // as "Images_3".
            String title = "Images_" + imageUris.size();
            Analytics.getInstance().trackShare("ShareImages", title);
            FirebaseCrashlytics.getInstance().log("type: image/,  value: " + title);

        });
    }

    /**
     * Flips selection mode and always clears all checked flags through unselectAll. That call ends
     * in updateUI, so the menu and checkbox visibility are refreshed as well. Errors are recorded
     * instead of thrown.
     */
    void switchMode() {
        try {
            mIsSelectionMode = !mIsSelectionMode;
            adapter.unselectAll();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The adapter reads this on every bind and click to decide checkbox visibility and whether a
     * tap opens a board.
     */
    protected boolean isSelectionMode() {
        return mIsSelectionMode;
    }

    @Override
    public void updateUI() {
        try {
            // Invalidating the menu makes the system call onCreateOptionsMenu again, which re-runs
            // updateMenu with the current checked count.
            invalidateOptionsMenu();
            int noBoardsResId = adapter.getPDFSavedBoardsList().isEmpty() ? R.string.no_saved_boards : R.string.no_scanned_boards;
            TextView noBoards = findViewById(R.id.no_boards);
            // The empty-state view is shown only when the list is empty, and then its text is
            // no_saved_boards.
            noBoards.setVisibility(adapter.getPDFSavedBoardsList().isEmpty() ? View.VISIBLE : View.GONE);
            noBoards.setText(noBoardsResId);
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void onBackPressed() {
        // In selection mode, Back leaves selection mode instead of closing the screen.
        if (mIsSelectionMode) {
            switchMode();
        } else {
            super.onBackPressed();
        }
    }

    private void deleteSelectedBoardsDialog() {
        try {
            ConfirmationDialog.create(this, getResources().getString(R.string.are_you_sure_dialog), null,
                    new ConfirmationDialog.Callback() {

                        @Override
                        public void onPositiveButtonClick() {
                            try {
                                // Removal must come before switchMode, because switchMode clears
                                // the selection flags that removeSelectedItems reads to find the
                                // rows to delete.
                                adapter.removeSelectedItems();
                                updateListData();

                                switchMode();
                            } catch (Throwable e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }, null);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("ConfirmationDialog: " + e.getMessage());
        }
    }


    private void updateListData() {
        adapter.notifyDataSetChanged();
        mGridView.invalidate();
        updateUI();
    }

    private void deleteAllBoardsDialog() {
        try {
            ConfirmationDialog.create(this, getResources().getString(R.string.are_you_sure_dialog),
                    getResources().getString(R.string.delete_message),
                    new ConfirmationDialog.Callback() {

                        @Override
                        public void onPositiveButtonClick() {
                            // The in-memory list and the database are cleared separately. The
                            // adapter shows the list, so clearing only the table would leave the
                            // grid unchanged until the screen is reopened.
                            adapter.getPDFSavedBoardsList().clear();
                            adapter.notifyDataSetChanged();
                            db.fenPDFDao().deleteAll();
                            updateUI();
                        }
                    }, null);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("ConfirmationDialog: " + e.getMessage());
        }
    }

    /**
     * The menu offers rename only when exactly one board is checked, and that board's position is
     * the one used.
     */
    private void rename() {
        try {
            rename(adapter.getSelectedItemPosition());
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void rename(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FenPDF fenPDF = adapter.getPDFSavedBoardsList().get(position);

                    String fen = fenPDF.getFen();
                    String name = fenPDF.getName();

                    Log.i(TAG, "rename: fen: " + fen);
                    // The callback stores the new name, leaves selection mode and clears the
                    // checks, then confirms with a snackbar. A failure before the dialog opens
                    // shows failed_to_save instead.
                    new SaveFenDialog().create(SavedPdfBoardsActivity.this, name, newName -> {
                        saveEditedDataOnDB(newName, fenPDF, position);
                        switchMode();
                        showSnackBarMessageIndefiniteTime(R.string.updated);
                    });
                } catch (Throwable e) {
                    showSnackBarMessageIndefiniteTime(R.string.failed_to_save);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    private void saveEditedDataOnDB(String newName, FenPDF fenPDF, int position) {
        // This changes the same FenPDF object the adapter list holds, so notifyDataSetChanged
        // shows the new name without reloading from the database.
        fenPDF.setName(newName);
        db.fenPDFDao().updateFenPdf(fenPDF);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (db != null) {
            db.close();
        }

        // Clears the grid's checked state before the base teardown. The database was closed just
        // above, so no DAO call may follow.
        mGridView.clearChoices();
        super.onDestroy();
    }

}
