/*
 * Builds the play menu shown by a BoomMenuButton from a fixed list of four entries, each an item
 * id paired with a HamButton builder. The list can be filtered by a list of hidden ids before it
 * is pushed into the button. Both constructors fill the list before initButtons runs. initButtons
 * clears the button's builders, picks piece and button layouts from the current entry count and
 * adds one builder per entry. updateItems filters the existing list again and rebuilds it, so ids
 * hidden earlier never come back. setOnItemSelectedListener stores the clicked position and
 * reports the matching entry's id only after the menu has finished hiding.
 */
package com.welvavo.chessfimee.utils.play_menu;

import android.app.Activity;
import android.graphics.Rect;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.ThemeUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class PlayMenuHelper
{
    private static final String TAG = "PlayMenuHelper";
    /**
     * Current entries in display order; a button's click position indexes this list, so it must
     * stay in step with the builders added in initButtons.
     */
    private final List<ItemObject> listViewItems = new ArrayList<>();
    private final Activity activity;
    private final BoomMenuButton boomMenuButton;
    /**
     * Layouts matching the entry count; computePlaceEnum refreshes them each time they are read.
     */
    private PiecePlaceEnum piecePlaceEnum;
    private ButtonPlaceEnum buttonPlaceEnum;

    public PlayMenuHelper(Activity activity, BoomMenuButton boomMenuButton)
    {
        this.activity = activity;
        this.boomMenuButton = boomMenuButton;
        initList();
        initButtons();
    }

    public PlayMenuHelper(Activity activity, BoomMenuButton boomMenuButton, List<Integer> hiddenItems)
    {
        this.activity = activity;
        this.boomMenuButton = boomMenuButton;
        initList();
        // Hidden ids are applied before initButtons so that the layout and the builders reflect
        // the filtered count.
        hideItems(hiddenItems);
        initButtons();
    }

    private void initList()
    {
        ThemeUtils.getThemeColor(activity);
        // Normal and highlighted colors both use the same resource, so only the text color, which
        // turns white, changes when a button is highlighted.
        int themeColor = R.color.boom_color;
        int themeColorDark = R.color.boom_color;
        // Clearing first keeps a repeated call from adding duplicate entries.
        listViewItems.clear();
        listViewItems.add(new ItemObject(R.id.item_quick_game, getMenuHamButtonBuilder(R.string.quick_game, R.drawable.ic_chessfast, themeColor, themeColorDark)));
        listViewItems.add(new ItemObject(R.id.item_play_with_machine, getMenuHamButtonBuilder(R.string.play_with_machine, R.drawable.ic_user_vs_machine, themeColor, themeColorDark)));
        listViewItems.add(new ItemObject(R.id.item_play_with_friend, getMenuHamButtonBuilder(R.string.play_with_friend, R.drawable.ic_user_vs_user, themeColor, themeColorDark)));
        listViewItems.add(new ItemObject(R.id.item_tournament, getMenuHamButtonBuilder(R.string.title_tournament, R.drawable.ic_tournament, themeColor, themeColorDark)));
    }

    /**
     * Shared style for every entry: icon, text and color resources, no subtext, text padded 20 on
     * the left, and image padding given in Rect order (left 15, top 10, right 10, bottom 10).
     */
    public static HamButton.Builder getMenuHamButtonBuilder(int text, int icon, int colorNormal, int colorHighlighted)
    {
        return new HamButton.Builder()
                .normalImageRes(icon)
                .normalTextRes(text)
                .normalColorRes(colorNormal)
                .highlightedColorRes(colorHighlighted)
                .highlightedTextColorRes(R.color.white)
                .textPadding(new Rect(20, 0, 0, 0))
                .containsSubText(false)
                .imagePadding(new Rect(15, 10, 10, 10));
    }

    private void hideItems(List<Integer> hiddenItems)
    {
        // A null list leaves the entries unchanged; exceptions while filtering are logged, not
        // thrown.
        if (hiddenItems == null) return;
        try
        {
            // Builds the kept entries first and then replaces the contents in place, because the
            // field is final and the same list object may already have been handed out by
            // getListViewItems. Example: four entries with the tournament id hidden leave three.
            List<ItemObject> items = new ArrayList<>();
            for (ItemObject item : listViewItems)
            {
                if (!hiddenItems.contains(item.getItemId())) items.add(item);
            }
            listViewItems.clear();
            listViewItems.addAll(items);
        }
        catch (Throwable ex)
        {
            Log.e(TAG, "hideItems: ", ex);
        }
    }

    /**
     * Filtering is cumulative: it removes entries from the current list, so an id hidden by an
     * earlier call stays hidden even if it is missing from this list.
     */
    public void updateItems(List<Integer> hiddenItems)
    {
        hideItems(hiddenItems);
        initButtons();
    }

    /**
     * Returns the live list rather than a copy; changing it without rebuilding leaves click
     * positions out of step with the builders.
     */
    public List<ItemObject> getListViewItems()
    {
        return listViewItems;
    }

    /**
     * Maps the entry count to the matching HAM layout for both pieces and buttons. For example,
     * three entries after one is hidden give HAM_3. A count of 0 or more than 5 falls back to
     * Unknown.
     */
    public void computePlaceEnum()
    {
        int buttonsCount = listViewItems.size();
        switch (buttonsCount)
        {
            case 5:
                piecePlaceEnum = PiecePlaceEnum.HAM_5;
                buttonPlaceEnum = ButtonPlaceEnum.HAM_5;
                break;
            case 4:
                piecePlaceEnum = PiecePlaceEnum.HAM_4;
                buttonPlaceEnum = ButtonPlaceEnum.HAM_4;
                break;
            case 3:
                piecePlaceEnum = PiecePlaceEnum.HAM_3;
                buttonPlaceEnum = ButtonPlaceEnum.HAM_3;
                break;
            case 2:
                piecePlaceEnum = PiecePlaceEnum.HAM_2;
                buttonPlaceEnum = ButtonPlaceEnum.HAM_2;
                break;
            case 1:
                piecePlaceEnum = PiecePlaceEnum.HAM_1;
                buttonPlaceEnum = ButtonPlaceEnum.HAM_1;
                break;
            default:
                piecePlaceEnum = PiecePlaceEnum.Unknown;
                buttonPlaceEnum = ButtonPlaceEnum.Unknown;
                break;
        }
    }

    /**
     * Recomputes before returning, so the layout reflects the list size at the moment of the call.
     */
    private PiecePlaceEnum getPiecePlaceEnum()
    {
        computePlaceEnum();
        return piecePlaceEnum;
    }

    private ButtonPlaceEnum getButtonPlaceEnum()
    {
        computePlaceEnum();
        return buttonPlaceEnum;
    }

    private void initButtons()
    {
        try
        {
            // Order matters: old builders are cleared and the layouts set before builders are
            // added in list order, so position i in click callbacks refers to
            // listViewItems.get(i). Failures are logged and reported to Crashlytics rather than
            // thrown.
            boomMenuButton.clearBuilders();
            boomMenuButton.setPiecePlaceEnum(getPiecePlaceEnum());
            boomMenuButton.setButtonPlaceEnum(getButtonPlaceEnum());
            for (ItemObject item : listViewItems)
            {
                boomMenuButton.addBuilder(item.getButton());
            }
        }
        catch (Throwable ex)
        {
            Log.e(TAG, "initButtons: ", ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener onItemSelectedListener)
    {
        // Replaces the button's boom listener. onClicked only stores the position; the id is
        // delivered in onBoomDidHide, after the menu closes.
        boomMenuButton.setOnBoomListener(new OnBoomListener()
        {
            // -1 means no button has been clicked since the menu last opened.
            int clickedPosition = -1;

            @Override
            public void onClicked(int position, BoomButton boomButton)
            {
                Log.i(TAG, "onClicked: pos " + position);
                clickedPosition = position;
            }

            @Override
            public void onBackgroundClick()
            {

            }

            @Override
            public void onBoomWillShow()
            {

            }

            @Override
            public void onBoomWillHide()
            {
                Log.i(TAG, "onBoomWillHide");
            }

            @Override
            public void onBoomDidHide()
            {
                try
                {
                    int p = clickedPosition;
                    // The bounds check skips a position that no longer fits the list; for example,
                    // position 3 is ignored when only three entries remain.
                    if (p != -1 && p < listViewItems.size())
                    {
                        if (onItemSelectedListener != null)
                            onItemSelectedListener.onItemClick(listViewItems.get(clickedPosition).getItemId());
                    }
                }
                catch (Throwable ex)
                {
                    Log.e(TAG, "onBoomDidHide: ", ex);
                }
                finally
                {
                    // The reset happens in finally, so a throwing listener cannot make the next
                    // close deliver the same id again.
                    clickedPosition = -1;
                }
            }

            @Override
            public void onBoomDidShow()
            {
                Log.i(TAG, "onBoomDidShow");
                // Clearing on show means a close with no click reports nothing.
                clickedPosition = -1;
            }
        });
    }
}
