/*
 * Shows a one-off spotlight tip that highlights an anchor view with a circle and overlays an
 * inflated layout holding an arrow image and a text. show() binds the layout's views, then
 * calculatePaddings picks the arrow image and offsets, which show adds to the given x and y. The
 * offsets come from the anchor's measured size, so an anchor not yet laid out gives zero offsets.
 * The tip closes itself five seconds after it starts.
 */
package com.welvavo.chessfimee.utils.tip_helper

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.welvavo.chessfimee.R
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.OnTargetListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.shape.Circle

class TipHelpMaker(
    private val view: View,
    private val x: Int,
    private val y: Int,
    private val arrowPosition: ArrowPosition,
    private val tipTextStringId: Int,
    private val activity: Activity
) {

    /**
     * Bound only in show(); calculatePaddings reads it, so it must not run before show binds it.
     */
    private lateinit var arrowView: ImageView
    private lateinit var tipHelperTextView: TextView

    /**
     * Pixel offsets added to x and y; UP and DOWN leave paddingX at 0.
     */
    private var paddingX = 0
    private var paddingY = 0

    fun show(){
        val layoutInflater = activity.layoutInflater

        val layout = layoutInflater.inflate(R.layout.tip_helper_layout,null)
        arrowView = layout.findViewById(R.id.arrow_imageView)
        tipHelperTextView = layout.findViewById(R.id.tip_helper_text_view)

        tipHelperTextView.text = activity.resources.getString(tipTextStringId)
        // Must follow the findViewById calls because it sets the arrow image.
        calculatePaddings()

        arrowView.x = x.toFloat() + paddingX
        arrowView.y = y.toFloat() + getStatusBarSize() + paddingY

        val target = Target.Builder()
            .setAnchor(view)
            .setShape(Circle(100F))
            .setOverlay(layout)
            .setOnTargetListener(object : OnTargetListener{
                override fun onStarted() {
                }

                override fun onEnded() {
                }
            })
            .build()

        val spotlight = Spotlight.Builder(activity)
            .setTargets(target)
            .setBackgroundColorRes(R.color.spotlightBackground)
            .setDuration(1300L)
            .setAnimation(DecelerateInterpolator(2f))
            .setOnSpotlightListener(object : OnSpotlightListener{
                override fun onStarted() {
                }

                override fun onEnded() {
                }
            })
            .build()

        spotlight.start()
        // Close the tip automatically after five seconds
        Handler().postDelayed({
            spotlight.finish()
        },5000)
    }

    private fun calculatePaddings(){
        val height = view.height
        val width = view.width

        val arrowWidth = (activity.resources.getDimension(R.dimen.tip_arrow_width))
        // Integer division lifts the arrow by a quarter of the anchor height, e.g. height 200
        // gives -50.
        paddingY = -(height/4)
        when(arrowPosition){
            com.welvavo.chessfimee.utils.tip_helper.ArrowPosition.LEFT ->{
                // Places the arrow past the anchor's width, e.g. width 120 puts it at x + 120.
                paddingX = width
                arrowView.setImageResource(R.drawable.ic_tip_helper_arrow_left)
            }
            com.welvavo.chessfimee.utils.tip_helper.ArrowPosition.RIGHT ->{
                arrowView.setImageResource(R.drawable.ic_tip_helper_arrow_right)
                // getDimension returns pixels as a float; toInt truncates, and the arrow shifts
                // left by its own width.
                paddingX = -(arrowWidth.toInt())
            }
            com.welvavo.chessfimee.utils.tip_helper.ArrowPosition.UP ->{

            }
            com.welvavo.chessfimee.utils.tip_helper.ArrowPosition.DOWN ->{

            }
        }
    }

    private fun getStatusBarSize(): Int {
        val rectangle = Rect()
        val window = activity.window
        // The result is the content view's top minus the visible frame's top, e.g. 0 and 63 give
        // -63, moving the arrow up.
        window.decorView.getWindowVisibleDisplayFrame(rectangle)
        val statusBarHeight = rectangle.top
        val contentViewTop = window.findViewById<View>(android.R.id.content).top
        return contentViewTop - statusBarHeight
    }

}
