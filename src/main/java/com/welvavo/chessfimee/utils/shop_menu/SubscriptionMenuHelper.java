/*
 * Builds the shop menu's entries, subscription plans and one-time purchase, as HamButton builders
 * wrapped in ItemObjects, optionally drops entries by id, and loads the rest into the
 * BoomMenuButton with a layout sized to how many remain. The listViewItems list is the shared
 * state: hideItems shrinks it, computePlaceEnum picks the layout from its size, initButtons copies
 * its builders into the menu, and the selection listener maps a clicked index back to an item id
 * through it. Construction runs initList, then hideItems, then initButtons, so the menu only ever
 * shows the filtered list.
 */
package com.welvavo.chessfimee.utils.shop_menu;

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
    /**
     * Index order here matches button order in the menu, which the click handler relies on to turn
     * a position into an item id.
     */
    private final List<ItemObject> listViewItems = new ArrayList<>();
    private final Activity activity;
    private final BoomMenuButton boomMenuButton;
    /**
     * Both place fields are only written by computePlaceEnum and read right after it runs.
     */
    private PiecePlaceEnum piecePlaceEnum;
    private ButtonPlaceEnum buttonPlaceEnum;

    public SubscriptionMenuHelper(Activity activity, BoomMenuButton bomMenuButton) {
        this.activity = activity;
        this.boomMenuButton = bomMenuButton;
        initList();
        initButtons();
    }

    public SubscriptionMenuHelper(Activity activity, BoomMenuButton bomMenuButton, List<Integer> notShownIds) {
        this.activity = activity;
        this.boomMenuButton = bomMenuButton;
        initList();
        hideItems(notShownIds);
        initButtons();
    }

    private void initList() {
        ThemeUtils.getThemeColor(activity);
        // Normal and highlighted button colors use the same resource, so the highlighted state
        // differs only by the white text color set in the builder.
        int mainColor = R.color.boom_color;
        int darkerColor = R.color.boom_color;
        listViewItems.clear();
        listViewItems.add(new ItemObject(R.id.subscription, getMenuHamButtonBuilder(R.string.subscriptions_plans, R.drawable.subscription_background, mainColor, darkerColor)));
        listViewItems.add(new ItemObject(R.id.one_time_purchase, getMenuHamButtonBuilder(R.string.superfast_seconds, R.drawable.one_time_purchase_background, mainColor, darkerColor)));
    }

    /**
     * Static so other menus can reuse the same button style; the Rect arguments are left, top,
     * right, bottom paddings.
     */
    public static HamButton.Builder getMenuHamButtonBuilder(int titleId, int drawableId, int primaryColorId, int primaryColorDarkId) {
        return new HamButton.Builder()
                .normalImageRes(drawableId)
                .normalTextRes(titleId)
                .normalColorRes(primaryColorId)
                .highlightedColorRes(primaryColorDarkId)
                .highlightedTextColorRes(R.color.white)
                .textPadding(new Rect(20, 0, 0, 0))
                .containsSubText(false)
                .imagePadding(new Rect(15, 10, 10, 10));
    }

    /**
     * A null list means no filtering. Kept items are gathered in a temporary list first, so an
     * exception while scanning leaves listViewItems as it was; errors are only logged.
     */
    private void hideItems(List<Integer> notShownIds) {
        if (notShownIds == null) {
            return;
        }
        try {
            List<ItemObject> tmpList = new ArrayList<>();
            for (ItemObject item : listViewItems) {
                if (!notShownIds.contains(item.getItemId())) {
                    tmpList.add(item);
                }
            }
            listViewItems.clear();
            listViewItems.addAll(tmpList);
        } catch (Throwable e) {
            Log.e(TAG, "hideItems: ", e);
        }
    }

    /**
     * Filters the current list rather than the full one, so ids hidden earlier stay hidden even if
     * they are absent from the new list; items can be removed but never brought back.
     */
    public void updateItems(List<Integer> notShownIds) {
        hideItems(notShownIds);
        initButtons();
    }

    /**
     * Returns the internal list itself, so a caller changing it also changes which id a click maps
     * to.
     */
    public List<ItemObject> getListViewItems() {
        return listViewItems;
    }

    /**
     * Sizes 1 to 5 map to HAM_1 to HAM_5; 0 or more than 5 gives Unknown. With both entries kept
     * the size is 2, giving HAM_2; hiding one gives HAM_1.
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
                buttonPlaceEnum = ButtonPlaceEnum.Unknown;
                piecePlaceEnum = PiecePlaceEnum.Unknown;
        }
    }

    /**
     * Recomputes from the current size on each call, so the value never lags behind a filtered
     * list.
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
            // Old builders are cleared first so a rebuild from updateItems does not add to the
            // previous buttons. Failures are logged and also sent to Crashlytics.
            boomMenuButton.clearBuilders();
            boomMenuButton.setPiecePlaceEnum(getPiecePlaceEnum());
            boomMenuButton.setButtonPlaceEnum(getButtonPlaceEnum());
            for (ItemObject item : listViewItems) {
                boomMenuButton.addBuilder(item.getButton());
            }
        } catch (Throwable e) {
            Log.e(TAG, "initButtons: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The clicked index is only recorded in onClicked; the item callback fires later in
     * onBoomDidHide, once the menu has closed. A value of -1 means no button was clicked.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        boomMenuButton.setOnBoomListener(new OnBoomListener() {
            int clickedPosition = -1;

            @Override
            public void onClicked(int index, BoomButton boomButton) {
                Log.i(TAG, "onClicked: pos " + index);
                clickedPosition = index;
            }

            @Override
            public void onBoomWillHide() {
                Log.i(TAG, "onBoomWillHide");
            }

            @Override
            public void onBoomDidHide() {
                try {
                    // The size check guards against the list having shrunk through updateItems
                    // between the click and the hide.
                    if (clickedPosition != -1 && clickedPosition < listViewItems.size() && onItemSelectedListener != null) {
                        onItemSelectedListener.onItemClick(listViewItems.get(clickedPosition).getItemId());
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "onBoomDidHide: ", e);
                } finally {
                    // Reset in finally so a later close without a click, such as a background tap,
                    // does not fire the previous item again.
                    clickedPosition = -1;
                }
            }

            @Override
            public void onBoomWillShow() {
            }

            @Override
            public void onBackgroundClick() {
            }

            @Override
            public void onBoomDidShow() {
                Log.i(TAG, "onBoomDidShow");
                clickedPosition = -1;
            }
        });
    }
}
