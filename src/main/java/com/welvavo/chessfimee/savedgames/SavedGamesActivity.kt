/*
 * Shows the saved-games screen from activity_saved_games, with a toolbar built by createToolbar
 * whose passed action goes back through onBackPressed.
 */
package com.welvavo.chessfimee.savedgames

import android.os.Bundle
import com.welvavo.chessfimee.BaseActivity
import com.welvavo.chessfimee.R

class SavedGamesActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createToolbar {
            onBackPressed()
        }
    }

    override fun getLayoutResID(): Int = R.layout.activity_saved_games

}
