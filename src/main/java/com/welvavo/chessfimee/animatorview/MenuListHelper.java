/*
 * Builds the ordered list of side-menu entries, each holding a localized title, an icon drawable
 * and a navigation id. The constructor fills the list once with streams disabled; update stores
 * the new streams flag and rebuilds the same list object in place, so a reference already obtained
 * from getListViewItems sees the new contents.
 */
package com.welvavo.chessfimee.animatorview;

import android.content.Context;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;

import java.util.ArrayList;
import java.util.List;

public class MenuListHelper {
    private final List<ItemObject> mListViewItems;
    /**
     * False until update is called, so the first build never includes the live stream entry.
     */
    private boolean mAreStreamsEnabled;
    private static final String TAG = MenuListHelper.class.getSimpleName();
    private final Context mContext;

    public MenuListHelper(Context context) {
        super();
        mContext = context;
        mListViewItems = new ArrayList<>();
        initListView();
    }

    private void initListView() {
        // Clearing first keeps a rebuild from appending duplicates after the previous entries.
        mListViewItems.clear();
        mListViewItems.add(new ItemObject(getStringResources(R.string.menu_profile), R.drawable.ic_person_black_24dp, R.id.nav_profile));
        mListViewItems.add(new ItemObject(getStringResources(R.string.menu_play), R.drawable.ic_game, R.id.nav_play_game));
        mListViewItems.add(new ItemObject(getStringResources(R.string.menu_analysis), R.drawable.ic_timeline_black_24dp, R.id.nav_analysis));
        mListViewItems.add(new ItemObject(getStringResources(R.string.sidebar_title_pdfscan), R.drawable.pdf_icon, R.id.nav_pdf_reader));
        // The live entry, when shown, sits between the PDF and clock entries; the list holds eight
        // entries when both optional items are off and ten when both are on.
        if (mAreStreamsEnabled) {
            mListViewItems.add(new ItemObject(getStringResources(R.string.menu_live), R.drawable.ic_live_tv, R.id.nav_live_stream));
        }
        mListViewItems.add(new ItemObject(getStringResources(R.string.menu_clock), R.drawable.ic_alarm_black_24dp, R.id.nav_chess_clock));
        mListViewItems.add(new ItemObject(getStringResources(R.string.title_saved), R.drawable.ic_saved, R.id.nav_saved_boards));
        mListViewItems.add(new ItemObject(getStringResources(R.string.side_bar_title_subscriptions), R.drawable.subscription_icon, R.id.nav_subscriptions));
        mListViewItems.add(new ItemObject(getStringResources(R.string.menu_settings), R.drawable.ic_settings_black_24px, R.id.nav_settings));
        if (Config.isShowLiveChat()) {
            mListViewItems.add(new ItemObject(getStringResources(R.string.nav_support), R.drawable.ic_chat, R.id.nav_support));
        }
    }

    private String getStringResources(int id) {
        return mContext.getResources().getString(id);
    }

    public void update(boolean areStreamsEnabled) throws Throwable{
        this.mAreStreamsEnabled = areStreamsEnabled;
        initListView();
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<ItemObject> getListViewItems() {
        return mListViewItems;
    }


}
