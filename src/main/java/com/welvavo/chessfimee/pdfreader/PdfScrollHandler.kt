package com.welvavo.chessfimee.pdfreader

import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.ScrollHandle

/**
 * The PDF view's scroll handle: a seek bar along the bottom of the view that follows the page and
 * jumps to the page it is dragged to. No detection runs while it is dragged; letting it go asks
 * the activity for one on the page it stopped at.
 */
class PdfScrollHandler(private val activity: PdfScannerActivity) : SeekBar(activity), ScrollHandle,
    SeekBar.OnSeekBarChangeListener {

    private lateinit var pdfView: PDFView
    private var tracking = false
    private val hideRunnable = Runnable { hide() }

    override fun setupLayout(pdfView: PDFView) {
        this.pdfView = pdfView
        max = pdfView.pageCount - 1
        setOnSeekBarChangeListener(this)
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        pdfView.addView(this, layoutParams)
    }

    override fun destroyLayout() {
        pdfView.removeView(this)
    }

    override fun setScroll(position: Float) {
        if (!shown()) show() else removeCallbacks(hideRunnable)
    }

    // pageNum counts from 1
    override fun setPageNum(pageNum: Int) {
        if (!tracking) progress = pageNum - 1
    }

    override fun shown(): Boolean = visibility == VISIBLE

    override fun show() {
        visibility = VISIBLE
    }

    override fun hide() {
        visibility = INVISIBLE
    }

    override fun hideDelayed() {
        postDelayed(hideRunnable, 1000)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            activity.fromSeekBar = true
            pdfView.jumpTo(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        tracking = true
        activity.detectEnabled = false
        removeCallbacks(hideRunnable)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        tracking = false
        activity.detectEnabled = true
        activity.fromSeekBar = true
        pdfView.jumpTo(progress)
        hideDelayed()
    }
}
