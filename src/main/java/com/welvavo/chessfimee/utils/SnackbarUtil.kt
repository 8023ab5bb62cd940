/*
 * Keeps one snackbar at a time in a shared companion field. create builds it with a green action
 * that dismisses it, and dismissSnackBar hides it and clears the field.
 */
package com.welvavo.chessfimee.utils

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import com.welvavo.chessfimee.R
import com.google.android.material.snackbar.Snackbar

class SnackbarUtil {
    companion object {
        /**
         * Only the most recent snackbar is tracked; create overwrites it without dismissing the
         * one before.
         */
        var snackbar: Snackbar? = null
        /**
         * By default the snackbar stays until its action is tapped, because the duration is
         * LENGTH_INDEFINITE.
         */
        fun create(
                context: Context,
                view: View,
                text:String,
                duration :Int = Snackbar.LENGTH_INDEFINITE,
                actionText:String = "Hide"
        ) {
                snackbar = Snackbar.make(view, text, duration)
                snackbar?.setActionTextColor(ContextCompat.getColor(context, R.color.green_light))
                val dismissListener = View.OnClickListener {
                    // Tapping the action dismisses the snackbar but leaves the field set.
                    snackbar?.dismiss()
                }
                snackbar?.setAction(actionText, dismissListener)
                snackbar?.animationMode = Snackbar.ANIMATION_MODE_SLIDE
                snackbar?.show()
        }

        fun dismissSnackBar(){
            // The field is cleared only while the snackbar is shown; one that is not shown stays
            // referenced.
            if (snackbar != null && snackbar!!.isShown){
                snackbar?.dismiss()
                snackbar = null
            }
        }
    }
}
