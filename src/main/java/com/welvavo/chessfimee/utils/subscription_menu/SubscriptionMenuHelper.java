/*
 * Builds a hamburger-style boom menu of subscription choices, optionally removes entries by item
 * id, and loads the remaining entries into a BoomMenuButton. Each constructor fills listViewItems,
 * filters it when asked, and then rebuilds the button's builders from the list in the same order,
 * so button positions line up with list indexes. The piece and button layouts are worked out again
 * from the list size every time the buttons are rebuilt. A click is saved as a position and
 * reported to the listener as an item id only once the menu has finished hiding.
 */
package com.welvavo.chessfimee.utils.subscription_menu;

import android.app.Activity;
import android.graphics.Rect;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.ThemeUtils;
import com.welvavo.chessfimee.utils.play_menu.ItemObject;
import com.welvavo.chessfimee.utils.play_menu.OnItemSelectedListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionMenuHelper {
    private static final String TAG = "PlayMenuHelper";
    private ButtonPlaceEnum buttonPlaceEnum;
    private PiecePlaceEnum piecePlaceEnum;
    /**
     * Order matters: a button's position is used directly as an index into this list when a click
     * is reported, and getListViewItems hands out this same list object.
     */
    private List<ItemObject> listViewItems = new ArrayList<>();
    private BoomMenuButton boomMenuButton;
    private Activity activity;

    public SubscriptionMenuHelper(Activity activity, BoomMenuButton boomMenuButton){
        this.activity = activity;
        this.boomMenuButton = boomMenuButton;
        initList();
        initButtons();
    }

    /**
     * Items are hidden before initButtons runs, so the button is built only from the filtered
     * list.
     */
    public SubscriptionMenuHelper(Activity activity, BoomMenuButton boomMenuButton, List<Integer> hiddenItems) {
        this.activity = activity;
        this.boomMenuButton = boomMenuButton;
        initList();
        hideItems(hiddenItems);
        initButtons();
    }
    /**
     * Both entries use the same color resource for their normal and highlighted states.
     */
    private void initList() {
        ThemeUtils.getThemeColor(activity);
        int color_background = R.color.boom_color;
        int color_highlighted = R.color.boom_color;

        // Clearing first means a repeat call never leaves duplicate entries.
        listViewItems.clear();
        listViewItems.add(new ItemObject(R.id.subscription, getMenuHamButtonBuilder(R.string.subscriptions_plans,
                R.drawable.subscription_background,
                color_background,
                color_highlighted)));

        listViewItems.add(new ItemObject(R.id.one_time_purchase, getMenuHamButtonBuilder(R.string.superfast_seconds,
                R.drawable.one_time_purchase_background,
                color_background,
                color_highlighted)));
    }
    /**
     * Takes resource ids rather than resolved values. The text is offset 20 on the left, and the
     * image is padded 15 on the left and 10 on the other sides.
     */
    public static HamButton.Builder getMenuHamButtonBuilder(int text,
                                                                   int background,
                                                                   int colorPrimary,
                                                                   int colorPrimaryDark){
        return new HamButton.Builder()
                .normalImageRes(background)
                .normalTextRes(text)
                .normalColorRes(colorPrimary)
                .highlightedColorRes(colorPrimaryDark)
                .highlightedTextColorRes(R.color.white)
                .textPadding(new Rect(20, 0, 0, 0))
                .containsSubText(false)
                .imagePadding(new Rect(15, 10, 10, 10));
    }


    /**
     * A null list keeps every item. The kept entries are copied back into the same list object, so
     * references from getListViewItems stay valid. For example, hiding R.id.one_time_purchase
     * leaves only the subscription entry, and computePlaceEnum then picks HAM_1.
     */
    private void hideItems(List<Integer> hiddenItems) {
        if(hiddenItems == null){
            return;
        }
        try {
            List<ItemObject> updatedList = new ArrayList<>();

            for (ItemObject obj : listViewItems) {
                if (!hiddenItems.contains(obj.getItemId())) {
                    updatedList.add(obj);
                }
            }
            listViewItems.clear();
            listViewItems.addAll(updatedList);
        } catch (Throwable t) {
            Log.e(TAG, "hideItems: ", t);
        }
    }
    /**
     * Hiding adds up over calls, because initList is not run again and items removed earlier are
     * never restored. The buttons are rebuilt so they match the shorter list.
     */
    public void updateItems(List<Integer> hiddenItems){
        hideItems(hiddenItems);
        initButtons();
    }

    public List<ItemObject> getListViewItems() {
        return listViewItems;
    }

    /**
     * List sizes 1 to 5 map to the matching HAM layout. For example, the two default items give
     * HAM_2, while an empty list or one with more than five items falls to Unknown.
     */
    public void computePlaceEnum() {
        switch (listViewItems.size()) {
            case 1:
                piecePlaceEnum = PiecePlaceEnum.HAM_1;
                buttonPlaceEnum = ButtonPlaceEnum.HAM_1;
                break;
            case 2:
                piecePlaceEnum = PiecePlaceEnum.HAM_2;
                buttonPlaceEnum = ButtonPlaceEnum.HAM_2;
                break;
            case 3:
                piecePlaceEnum = PiecePlaceEnum.HAM_3;
                buttonPlaceEnum = ButtonPlaceEnum.HAM_3;
                break;
            case 4:
                piecePlaceEnum = PiecePlaceEnum.HAM_4;
                buttonPlaceEnum = ButtonPlaceEnum.HAM_4;
                break;
            case 5:
                piecePlaceEnum = PiecePlaceEnum.HAM_5;
                buttonPlaceEnum = ButtonPlaceEnum.HAM_5;
                break;
            default:
                piecePlaceEnum = PiecePlaceEnum.Unknown;
                buttonPlaceEnum = ButtonPlaceEnum.Unknown;
        }
    }

    /**
     * Both getters recompute first, so the two calls in initButtons always reflect the current
     * list size.
     */
    private PiecePlaceEnum getPiecePlaceEnum() {
        computePlaceEnum();
        return piecePlaceEnum;
    }

    private ButtonPlaceEnum getButtonPlaceEnum() {
        computePlaceEnum();
        return buttonPlaceEnum;
    }

    private void initButtons() {
        try {
            // Old builders are cleared so entries hidden since the last build do not stay on the
            // button. Builders are then added in list order, which keeps positions aligned with
            // list indexes.
            boomMenuButton.clearBuilders();
            boomMenuButton.setPiecePlaceEnum(getPiecePlaceEnum());
            boomMenuButton.setButtonPlaceEnum(getButtonPlaceEnum());

            for (ItemObject itemObject : listViewItems) {
                boomMenuButton.addBuilder(itemObject.getButton());
            }

        } catch (Throwable t) {
            Log.e(TAG, "initButtons: ", t);
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener onItemSelectedListener) {
        // Sets the button's single boom listener, replacing any that was set before. A
        // clickedPosition of -1 means no click is pending.
        boomMenuButton.setOnBoomListener(new OnBoomListener() {
            int clickedPosition = -1;
            @Override
            public void onClicked(int pos, BoomButton boomButton) {
                Log.i(TAG, "onClicked: pos " + pos);
                // Only the position is stored here. The callback waits until the hide animation
                // ends.
                clickedPosition = pos;
            }

            @Override
            public void onBackgroundClick() {

            }

            @Override
            public void onBoomWillHide() {
                Log.i(TAG, "onBoomWillHide");

            }

            @Override
            public void onBoomDidHide() {
                try {
                    if (clickedPosition != -1) {
                        // The bounds check covers a click whose position no longer exists, for
                        // example after updateItems has shortened the list.
                        if (clickedPosition < listViewItems.size()) {
                            if (onItemSelectedListener != null) {
                                onItemSelectedListener.onItemClick(listViewItems.get(clickedPosition).getItemId());
                            }
                        }
                    }
                }catch (Throwable t){
                    Log.e(TAG, "onBoomDidHide: ", t);
                }finally {
                    // Resetting in finally stops a later hide with no click from reporting the
                    // same item again, even if the callback threw.
                    clickedPosition = -1;
                }
            }

            @Override
            public void onBoomWillShow() {

            }

            @Override
            public void onBoomDidShow() {
                Log.i(TAG, "onBoomDidShow");
                // Clears any stale position each time the menu opens.
                clickedPosition = -1;
            }
        });
    }
}
