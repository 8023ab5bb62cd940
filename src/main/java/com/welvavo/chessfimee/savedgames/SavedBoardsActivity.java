/*
 * Activity for browsing saved boards within one folder. On creation it sets up a toolbar whose
 * navigation action goes back, then reads the folder name from the launching intent.
 */
package com.welvavo.chessfimee.savedgames;

import android.os.Bundle;
import android.widget.AbsListView;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.SharedKeys;
import com.welvavo.chessfimee.savedgames.database.DBHandler;
import com.welvavo.chessfimee.savedgames.database.PositionData;
import com.welvavo.chessfimee.utils.OnSwipeTouchListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class SavedBoardsActivity extends BaseActivity {
    public static final int MAX_SHARING_IMAGES_COUNT = 10;
    public static final String SAVED_BOARDS = "SavedBoards";
    public static final String SCANNED_BOARDS = "ScannedBoards";
    private static final String TAG = "SavedBoardsActivity";

    protected AbsListView mGridView;
    private TabLayout mTabLayout;
    private OnSwipeTouchListener mOnSwipeTouchListener;
    /**
     * Starts as the same "All boards" text that DBHandler's version 4 upgrade gives existing
     * positions as their default folder.
     */
    private String currentFolder = "All boards";

    private DBHandler mDataBase;
    private List<PositionData> mFenList;
    private boolean mIsSavedActivity = false;
    private boolean mIsSelectionMode = false;
    private FirebaseCrashlytics crashlytics;

    @Override
    public int getLayoutResID() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createToolbar(v -> onBackPressed());
        // getStringExtra returns null when the intent has no folder extra, and that null replaces
        // the "All boards" default.
        if (getIntent() != null) {
            this.currentFolder = getIntent().getStringExtra(SharedKeys.sharedFolderKey);
        }
    }
}
