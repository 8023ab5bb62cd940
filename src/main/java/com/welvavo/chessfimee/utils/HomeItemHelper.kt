/*
 * Maps each EHomeItem to the ids the home menu needs: the view id of the entry, the string id of
 * its label and the view id of its spacer. The when covers every constant without an else, so
 * adding a constant stops compilation until it is mapped here.
 */
package com.welvavo.chessfimee.utils

import com.welvavo.chessfimee.R
import com.welvavo.chessfimee.api.model.EHomeItem

object HomeItemHelper {

    /**
     * For example, EHomeItem.support gives the support menu view, the nav_support label and the
     * support spacer.
     */
    fun getItem(eHomeItem: EHomeItem): Item {
        return when(eHomeItem){
            EHomeItem.profile -> Item(R.id.menu_profile, R.string.menu_profile, R.id.menu_profile_space)
            EHomeItem.analyze -> Item(R.id.menu_analysis, R.string.menu_analysis, R.id.menu_analysis_space)
            EHomeItem.play -> Item(R.id.menu_play_game, R.string.menu_play, R.id.menu_play_game_space)
            EHomeItem.scan -> Item(R.id.menu_scan, R.string.menu_scan, R.id.menu_scan_space)
            EHomeItem.pdf_scan -> Item(R.id.menu_pdf_scan , R.string.sidebar_title_pdfscan, R.id.menu_pdf_scan_space)
            EHomeItem.live -> Item(R.id.menu_live_stream, R.string.menu_live, R.id.menu_live_stream_space)
            EHomeItem.clock -> Item(R.id.menu_clock, R.string.menu_clock, R.id.menu_clock_space)
            EHomeItem.support -> Item(R.id.menu_support, R.string.nav_support, R.id.menu_support_space)
            EHomeItem.subscriptions -> Item(R.id.menu_subscriptions, R.string.chessify_shop, R.id.subscriptions_space)
        }
    }

    /**
     * Holds plain resource ids, all with mutable fields.
     */
    data class Item(
            var id: Int,
            var nameId: Int,
            var spaceId: Int
    )
}
