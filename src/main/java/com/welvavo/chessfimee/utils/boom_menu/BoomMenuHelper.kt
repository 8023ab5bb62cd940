/*
 * Builds the navigation buttons for a BoomMenuButton and lays them out on a custom grid. Each
 * constructor fills listViewItems from the host activity and Config, may filter it, then passes
 * the builders to the button and computes the matching button and piece positions. List order,
 * builder order and position order therefore agree. setOnItemSelectedListener later maps the
 * clicked index back through the same list to an item id.
 */
package com.welvavo.chessfimee.utils.boom_menu

import android.app.Activity
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.Rect
import android.util.DisplayMetrics
import com.welvavo.chessfimee.BaseActivity
import com.welvavo.chessfimee.LiveStreamActivity
import com.welvavo.chessfimee.MainActivity
import com.welvavo.chessfimee.R
import com.welvavo.chessfimee.api.Config
import com.welvavo.chessfimee.utils.Log
import com.welvavo.chessfimee.utils.play_menu.OnItemSelectedListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.nightonke.boommenu.BoomButtons.BoomButton
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton
import com.nightonke.boommenu.BoomMenuButton
import com.nightonke.boommenu.OnBoomListener
import com.nightonke.boommenu.Piece.PiecePlaceEnum
import com.nightonke.boommenu.Util

class BoomMenuHelper {

    /**
     * Items in display order; the index the menu reports on a click is an index into this list.
     */
    private val listViewItems: MutableList<BoomMenuItemObject> = ArrayList()
    private var activity: Activity
    private var boomMenuButton: BoomMenuButton

    private lateinit var buttonPlaceEnum: ButtonPlaceEnum
    private lateinit var piecePlaceEnum: PiecePlaceEnum

    constructor(activity: Activity, boomMenuButton: BoomMenuButton) {
        this.activity = activity
        this.boomMenuButton = boomMenuButton
        buttonPlaceEnum = ButtonPlaceEnum.SC_4_1
        piecePlaceEnum = PiecePlaceEnum.DOT_4_1
        initList()
        initButtons()
    }

    /**
     * hideItems runs before initButtons so that the builders and the position count reflect the
     * filtered list.
     */
    constructor(activity: Activity, boomMenuButton: BoomMenuButton, hideItems: List<Int>?) {
        this.activity = activity
        this.boomMenuButton = boomMenuButton
        initList()
        this.hideItems(hideItems)
        initButtons()
    }

    private fun initList() {
        val boom_menu_color = R.color.boom_menu_color
        val boom_menu_color_dark = R.color.boom_menu_color
        listViewItems.clear()
        // The list always has seven entries and gains one for each of three checks: live chat
        // enabled, host not a MainActivity, host not a LiveStreamActivity. It therefore holds 7 to
        // 10 items before any hiding.
        if (Config.isShowLiveChat()){
            listViewItems.add(
                BoomMenuItemObject(R.id.nav_support,
                    getMenuTextInsideBuilder(R.string.nav_support, R.drawable.ic_chat, boom_menu_color, boom_menu_color_dark)
                )
            )
        }


        listViewItems.add(
            BoomMenuItemObject(R.id.nav_subscriptions,
                getMenuTextInsideBuilder(R.string.side_bar_title_subscriptions, R.drawable.subscription_icon, boom_menu_color, boom_menu_color_dark)
            )
        )

        if (activity !is MainActivity){
            listViewItems.add(
                BoomMenuItemObject(R.id.nav_analysis,
                    getMenuTextInsideBuilder(R.string.menu_analysis, R.drawable.ic_timeline_black_24dp, boom_menu_color, boom_menu_color_dark)
                )
            )
        }

        if (activity !is LiveStreamActivity){
            // Requires any host other than LiveStreamActivity to be a BaseActivity, or the cast
            // throws; the red icon is used while a live stream is active.
            listViewItems.add(
                BoomMenuItemObject(R.id.nav_live_stream,
                    getMenuTextInsideBuilder(R.string.menu_live, if ((activity as BaseActivity).isLiveStreamActive()) {
                        if ((activity as BaseActivity).isLiveStreamActive()) {
                            R.drawable.ic_live_tv_red
                        } else {
                            R.drawable.ic_live_tv
                        }
                    } else {
                        R.drawable.ic_live_tv
                    }, boom_menu_color, boom_menu_color_dark)
                )
            )
        }


        listViewItems.add(
            BoomMenuItemObject(R.id.nav_chess_clock,
                getMenuTextInsideBuilder(R.string.menu_clock, R.drawable.ic_alarm_black_24dp, boom_menu_color, boom_menu_color_dark)
            )
        )
        listViewItems.add(
            BoomMenuItemObject(R.id.nav_pdf_reader,
                getMenuTextInsideBuilder(R.string.sidebar_title_pdfscan, R.drawable.pdf_icon, boom_menu_color, boom_menu_color_dark)
            )
        )
        listViewItems.add(
            BoomMenuItemObject(R.id.nav_saved_boards,
                getMenuTextInsideBuilder(R.string.title_saved, R.drawable.ic_saved, boom_menu_color, boom_menu_color_dark)
            )
        )
        listViewItems.add(
            BoomMenuItemObject(R.id.nav_play_game,
                getMenuTextInsideBuilder(R.string.menu_play, R.drawable.ic_game, boom_menu_color, boom_menu_color_dark)
            )
        )
        listViewItems.add(
            BoomMenuItemObject(R.id.nav_settings,
                getMenuTextInsideBuilder(R.string.menu_settings, R.drawable.ic_settings_black_24px, boom_menu_color, boom_menu_color_dark)
            )
        )

        listViewItems.add(
            BoomMenuItemObject(R.id.nav_profile,
                getMenuTextInsideBuilder(R.string.menu_profile, R.drawable.ic_person_black_24dp, boom_menu_color, boom_menu_color_dark)
            )
        )

    }

    private fun hideItems(hiddenIds: List<Int>?){
        // Null means nothing to hide; ids not in the list are ignored, and a repeated id in
        // hiddenIds has no extra effect.
        if (hiddenIds == null) return
        try {
            val filtered = ArrayList<BoomMenuItemObject>()
            for (boomMenuItemObject in listViewItems) {
                if (!hiddenIds.contains(boomMenuItemObject.itemId))
                    filtered.add(boomMenuItemObject)
            }
            listViewItems.clear()
            listViewItems.addAll(filtered)
        }
        catch (e: Throwable){
            Log.e(TAG, "hideItems: ", e)
        }
    }

    private fun initButtons(){
        try {
            // Clearing first keeps a rebuild from appending to old builders; any failure is logged
            // and recorded in Crashlytics instead of propagating to the host.
            boomMenuButton.clearBuilders()
            for (boomMenuItemObject in listViewItems) {
                boomMenuButton.addBuilder(boomMenuItemObject.button)
            }
            initBoomMenuItemPositions()
        }
        catch (e: Throwable){
            Log.e(TAG, "initButtons: ", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Positions are offsets from the menu centre, one per button in list order. Eight are always
     * added, a ninth only with 9 or more items, and a tenth only when there are exactly 10 items.
     */
    private fun initBoomMenuItemPositions() {
        // The screen height is used only to centre the grid vertically in landscape.
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)

        // With a density of 2, for example, R_big is 192px (one 96dp button plus no gap), R_small
        // is 96px and R_center is 288px.
        val R_big = Util.dp2px(96f)
        val R_small = Util.dp2px(96f) / 2f
        val R_center = R_big * 1.5f
        var portrait_hor = boomMenuButton.buttonHorizontalMargin / 2f
        var portrait_ver = boomMenuButton.buttonVerticalMargin / 2f
        // Landscape uses half of the menu's button margins, portrait the full margins. For
        // example, a 20px vertical margin gives portrait_ver 20, dotR_portrait_ver 10 and
        // center_offset 30.
        if (activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE){
            portrait_hor = boomMenuButton.buttonHorizontalMargin.toFloat()
            portrait_ver = boomMenuButton.buttonVerticalMargin.toFloat()
        }
        val dotR_portrait_ver = portrait_ver / 2f

        val center_offset = portrait_ver * 1.5f
        // With up to 9 items this cancels center_offset, so the top row sits at -R_center (-288 in
        // the example). With 10 items the grid is pushed up by center_offset (-318) to make room
        // for the extra bottom button.
        var updatedCenterOffset: Float = if (listViewItems.size <= 9){
            center_offset
        } else {
            0f
        }

        var item14LandscapeXOffset = 0f
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            // In landscape the whole grid moves down by half the space left after three rows. For
            // example, a height of 1080px with R_big 192 gives (1080 - 576) / 2 = 252.
            updatedCenterOffset = (metrics.heightPixels - R_big * 3f) / 2f
            if (listViewItems.size == 10){
                // With 10 items in landscape, the tenth button goes in a fourth column on the
                // right, so every column shifts left by 48dp to keep the grid balanced.
                item14LandscapeXOffset = Util.dp2px(48f).toFloat()
            }
        }

        // button positions
        boomMenuButton.customButtonPlacePositions.add(PointF(-R_big - portrait_hor  - item14LandscapeXOffset, -R_center - center_offset +  updatedCenterOffset)) // 左上
        boomMenuButton.customButtonPlacePositions.add(PointF(0f  - item14LandscapeXOffset, -R_center - center_offset +  updatedCenterOffset)) // 中上
        boomMenuButton.customButtonPlacePositions.add(PointF(R_big + portrait_hor  - item14LandscapeXOffset, -R_center - center_offset +  updatedCenterOffset)) // 右上
        boomMenuButton.customButtonPlacePositions.add(PointF(-R_big - portrait_hor  - item14LandscapeXOffset, -R_small - dotR_portrait_ver + updatedCenterOffset)) // 左中上
        boomMenuButton.customButtonPlacePositions.add(PointF(0f  - item14LandscapeXOffset, -R_small - dotR_portrait_ver + updatedCenterOffset)) // 中中上
        boomMenuButton.customButtonPlacePositions.add(PointF(R_big + portrait_hor  - item14LandscapeXOffset, -R_small - dotR_portrait_ver + updatedCenterOffset)) // 右中上
        boomMenuButton.customButtonPlacePositions.add(PointF(-R_big - portrait_hor  - item14LandscapeXOffset, R_small + dotR_portrait_ver + updatedCenterOffset)) // 左中下
        boomMenuButton.customButtonPlacePositions.add(PointF( 0f  - item14LandscapeXOffset, R_small + dotR_portrait_ver + updatedCenterOffset)) // 中中下
        if (listViewItems.size >= 9) {
            boomMenuButton.customButtonPlacePositions.add(PointF( R_big + portrait_hor  - item14LandscapeXOffset, R_small + dotR_portrait_ver + updatedCenterOffset)) // 右中下
        }

        if (listViewItems.size == 10) {
            // In portrait the tenth button starts a fourth row under the left column. In landscape
            // it takes a fourth column on the middle-bottom row, two column widths right of
            // centre.
            if (activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                boomMenuButton.customButtonPlacePositions.add(PointF(-R_big - portrait_hor, R_center + center_offset + updatedCenterOffset)) // 左下
            } else{
                boomMenuButton.customButtonPlacePositions.add(PointF(portrait_hor + R_big + portrait_hor + R_big - item14LandscapeXOffset, R_small + dotR_portrait_ver + updatedCenterOffset)) // 右下
            }
        }


        // piece positions
        boomMenuButton.customPiecePlacePositions.add(PointF(-R_big - portrait_hor,  -R_center - center_offset)) // 左上
        boomMenuButton.customPiecePlacePositions.add(PointF(0f,  -R_center - center_offset)) // 中上
        boomMenuButton.customPiecePlacePositions.add(PointF(R_big + portrait_hor,  -R_center - center_offset)) // 右上
        boomMenuButton.customPiecePlacePositions.add(PointF(-R_big - portrait_hor,  -R_small - dotR_portrait_ver)) // 左中
        boomMenuButton.customPiecePlacePositions.add(PointF(0f,  -R_small - dotR_portrait_ver)) // 中中
        boomMenuButton.customPiecePlacePositions.add(PointF(R_big + portrait_hor,  -R_small - dotR_portrait_ver)) // 右中
        boomMenuButton.customPiecePlacePositions.add(PointF(-R_big - portrait_hor,  R_small + dotR_portrait_ver)) // 左下
        boomMenuButton.customPiecePlacePositions.add(PointF(0f,  R_small + dotR_portrait_ver)) //中下
        if (listViewItems.size >= 9) {
            boomMenuButton.customPiecePlacePositions.add(PointF(R_big + portrait_hor,  R_small + dotR_portrait_ver)) //右下
        }

        if (listViewItems.size == 10) {
            boomMenuButton.customPiecePlacePositions.add(PointF(-R_big - portrait_hor,  R_center + center_offset)) //左下
        }


    }

    fun setOnItemSelectedListener(onItemSelectedListener: OnItemSelectedListener?){
        // Replaces any earlier boom listener; a null listener still installs one that only tracks
        // clicks.
        boomMenuButton.setOnBoomListener(object : OnBoomListener {
            // Index of the button tapped during the current showing, or -1 when none.
            var clickedPosition = -1
            override fun onClicked(index: Int, boomButton: BoomButton) {
                Log.i(TAG, "onClicked: pos $index")
                clickedPosition = index
            }

            override fun onBackgroundClick() {

            }

            override fun onBoomWillShow() {

            }

            // Resets on every new showing so that a tap from an earlier opening is never
            // dispatched.
            override fun onBoomDidShow() {
                Log.i(TAG, "onBoomDidShow")
                clickedPosition = -1
            }

            override fun onBoomWillHide() {
                try {
                    // The size check guards against an index beyond the current list.
                    if (clickedPosition != -1 && clickedPosition < listViewItems.size && onItemSelectedListener != null) {
                        // Play game is dispatched as soon as the menu starts hiding; every other
                        // item waits until the hide animation finishes.
                        if (listViewItems[clickedPosition].itemId == R.id.nav_play_game){
                            onItemSelectedListener.onItemClick(listViewItems[clickedPosition].itemId)
                        }
                    }
                }
                catch (e: Throwable){
                    Log.e(TAG, "onBoomWillHide: ", e)
                }
            }

            override fun onBoomDidHide() {
                try {
                    if (clickedPosition != -1 && clickedPosition < listViewItems.size && onItemSelectedListener != null) {
                        if (listViewItems[clickedPosition].itemId != R.id.nav_play_game){
                            onItemSelectedListener.onItemClick(listViewItems[clickedPosition].itemId)
                        }
                    }
                }
                catch (e: Throwable){
                    Log.e(TAG, "onBoomWillHide: ", e)
                }
                finally {
                    // Resets even when the listener throws, so one tap is dispatched at most once.
                    clickedPosition = -1
                }
            }

        })
    }

    companion object{
        private const val TAG = "BoomMenuHelper"
        /**
         * Builds a rounded-square button 96dp wide (radius 48dp, 15dp corners). The icon sits at
         * 29–67dp across and 10–70dp down, and up to two lines of 13sp text sit at 10–86dp across
         * and 65–90dp down, so both fit inside the button.
         */
        fun getMenuTextInsideBuilder(title: Int, icon: Int, colorPrimary: Int, colorPrimaryDark: Int): TextInsideCircleButton.Builder{
            return TextInsideCircleButton.Builder()
                .normalImageRes(icon)
                .normalTextRes(title)
                .normalColorRes(colorPrimary)
                .highlightedColorRes(colorPrimaryDark)
                .normalTextColor(R.color.green_light)
                .unableTextColorRes(R.color.green_light)
                .normalTextColorRes(R.color.green_light)
                .highlightedTextColorRes(R.color.green_light)
                .highlightedTextColorRes(R.color.green_light)
                .isRound(false)
                .buttonRadius(Util.dp2px(48f))
                .rippleEffect(true)
                .textSize(13)
                .maxLines(2)
                .textRect(Rect(Util.dp2px(10f), Util.dp2px(65f), Util.dp2px(86f), Util.dp2px(90f)))
                .shadowCornerRadius(Util.dp2px(15f))
                .buttonCornerRadius(Util.dp2px(15f))
                .imageRect(Rect(Util.dp2px(29f), Util.dp2px(10f), Util.dp2px(67f), Util.dp2px(70f)))
        }
    }


}
