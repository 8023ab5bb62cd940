/*
 * Shows a PDF in a horizontal, page-snapping viewer and runs an on-device TensorFlow Lite detector
 * over the current page on a background HandlerThread. Each detected region gets a tappable
 * animated marker. Tapping a marker renders that region at page resolution and sends it with a
 * fresh token to a server that returns a FEN. The result is stored in the Room database and the
 * board editor opens. Scroll callbacks post handlerRunnable, and its full-page render fills the
 * ratio fields that later map detector coordinates to screen and page pixels. isDetecting and
 * isActivityDestroyed delay closing the Pdfium document and finishing the activity until a running
 * detection ends.
 */
package com.welvavo.chessfimee.pdfreader

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.room.Room

import com.welvavo.chessfimee.BaseActivity
import com.welvavo.chessfimee.BaseWebViewActivity
import com.welvavo.chessfimee.ChessifyApplication
import com.welvavo.chessfimee.R
import com.welvavo.chessfimee.api.Config
import com.welvavo.chessfimee.api.GetFenFromImage
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken
import com.welvavo.chessfimee.api.model.ScanResponse
import com.welvavo.chessfimee.pdfreader.db.BookDatabase
import com.welvavo.chessfimee.pdfreader.db.FenPDF
import com.welvavo.chessfimee.pdfreader.detector.Classifier
import com.welvavo.chessfimee.pdfreader.detector.TFLiteObjectDetectionAPIModel
import com.welvavo.chessfimee.utils.FormatDate
import com.welvavo.chessfimee.utils.ImageUtils
import com.welvavo.chessfimee.utils.Log
import com.welvavo.chessfimee.utils.Utils
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener
import com.github.barteksc.pdfviewer.util.FileUtils
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

import java.io.IOException
import java.net.ConnectException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives page-change, load and scroll callbacks from the PDFView it configures in initViews.
 */
class PdfScannerActivity : BaseActivity(), OnPageChangeListener,
    OnLoadCompleteListener, OnPageScrollListener {

    /**
     * Second Pdfium handle on the same file, separate from the viewer's, used only to render
     * bitmaps for detection and cropping.
     */
    private var pdf: PdfDocument? = null
    private var pdfiumCore: PdfiumCore? = null
    private lateinit var pdfView: PDFView
    /**
     * Set by loadComplete and cleared by the first onPageChanged after it.
     */
    private var loaded: Boolean = false
    var pageCount: Int = 0
    /**
     * Fraction of the total horizontal scroll offset that one page covers, computed in
     * loadComplete.
     */
    private var scrollXPerPage: Float = 0f
    private lateinit var container: FrameLayout
    private lateinit var analyzeButton: FloatingActionButton
    private var db: BookDatabase? = null
    private var filePath: String? = null
    /**
     * Page the viewer opens on, taken from the intent extras.
     */
    private var leftPageNumber: Int = 0
    /**
     * Key of the book row whose last page is saved in onDestroy; it is also passed with each scan
     * request.
     */
    private var md5: String? = null
    private var detector: TFLiteObjectDetectionAPIModel? = null
    private var handler: Handler? = null
    private var scrollX: Float = 0f
    var detectEnabled: Boolean = true
    /**
     * Public flag; when set, the next scroll callback runs detection only if detectEnabled is also
     * true, then clears it.
     */
    var fromSeekBar: Boolean = false
    /**
     * Set on every page change so the next scroll callback runs detection once for the new page.
     */
    private var pageChanged: Boolean = true
    /**
     * ratioWidth and ratioHeight turn 500-pixel detector coordinates into on-screen page pixels;
     * they are set in addPadding.
     */
    private var ratioWidth: Float = 0f
    private var ratioHeight: Float = 0f
    /**
     * ratioX and ratioY turn detector coordinates into pixels of the page bitmap rendered at
     * Pdfium size.
     */
    private var ratioX: Float = 0f
    private var ratioY: Float = 0f
    var analyzeButtonPlace: Place = Place.RIGHT
    /**
     * True while handlerRunnable works, from its start until its UI-thread block ends; teardown
     * waits for it.
     */
    private var isDetecting = false
    /**
     * Set when back is pressed during detection, so handlerRunnable finishes the activity once it
     * is done.
     */
    private var isActivityDestroyed = false
    var detectorIconSize: Int = 0
    var detectorIconPadding: Int = 0
    private val TAG ="PdfScannerActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        detectorIconSize = resources.getDimension(R.dimen.detector_icon_size).toInt()
        detectorIconPadding = detectorIconSize / 2
        initViews()
    }

    override fun onDestroy() {
        // Stops the detector thread's looper, so runnables still queued never run.
        handler?.looper?.quit()
        // While a detection is rendering, the document is left open; handlerRunnable closes it
        // afterwards by checking isDestroyed.
        if (!isDetecting) pdf?.let { pdfiumCore!!.closeDocument(it) }
        if (db != null) {
            // Saves the current page under md5 so the book reopens there; this runs on the main
            // thread because the database allows main-thread queries.
            db!!.bookDao().updateLeftPageNumber(pdfView.currentPage, md5)
            db!!.close()
        }
        showLoadingViewDialog(false)
        super.onDestroy()
    }

    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("leftPage", pdfView.currentPage)
        // PDF_SCANNER_BACK_RES_CODE returns the page being viewed to the caller under "leftPage".
        setResult(PDF_SCANNER_BACK_RES_CODE, intent)
        // Drops a detection that is queued but not yet started.
        handler?.removeCallbacks(handlerRunnable)
        isActivityDestroyed = true
        // If a detection is running, going back is deferred; handlerRunnable calls finish when it
        // completes.
        if (!isDetecting) super.onBackPressed()
    }

    private fun initViews() {
        try {
            // Built with main-thread queries allowed, because onDestroy and sendSuccess write from
            // the UI thread.
            db = Room.databaseBuilder(
                applicationContext,
                BookDatabase::class.java, "pdf_database"
            )
                .allowMainThreadQueries()
                .build()
            container = findViewById(R.id.container)
            createToolbar { onBackPressed() }
            intent.extras?.apply {
                filePath = getString("key_path")
                md5 = getString("key_md5")
                leftPageNumber = getInt("key_left_page")
            }
            pdfView = findViewById(R.id.pdfview)
            pdfiumCore = PdfiumCore(ChessifyApplication.getContext())
            // The asset path selects the bundled test PDF, which is loaded from assets instead of
            // through a content Uri.
            val isTest = "tensorflow/chess_problems.pdf" == filePath
            if (!isTest) {
                val uriFile = Uri.parse(filePath)
                // Opens the Uri a second time through Pdfium so pages can be rendered to bitmaps
                // independently of the viewer.
                pdf = pdfiumCore!!.newDocument(contentResolver.openFileDescriptor(uriFile, "r"))
                pdfView
                    .fromUri(uriFile)
                    .enableSwipe(true)
                    .swipeHorizontal(true)
                    .defaultPage(leftPageNumber)
                    .onPageChange(this)
                    .pageFling(true)
                    .pageSnap(true)
                    .scrollHandle(PdfScrollHandler(this))
                    .onPageScroll(this)
                    .enableDoubletap(true)
                    .onLoad(this)
                    .autoSpacing(true)
                    .fitEachPage(true)
                    .load()
            } else {
                val file = FileUtils.fileFromAsset(ChessifyApplication.getContext(), filePath)
                val parcelFileDescriptor =
                    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                pdf = pdfiumCore!!.newDocument(parcelFileDescriptor)
                pdfView
                    .fromAsset(filePath)
                    .enableSwipe(true)
                    .swipeHorizontal(true)
                    .defaultPage(leftPageNumber)
                    .onPageChange(this).pageFling(true)
                    .autoSpacing(true)
                    .pageSnap(true)
                    .scrollHandle(PdfScrollHandler(this))
                    .onPageScroll(this)
                    .enableDoubletap(true)
                    .onLoad(this)
                    .fitEachPage(true)
                    .pageFitPolicy(FitPolicy.BOTH)
                    .load()
            }
            // Zoom levels 1 to 3; onPageScrolled treats exactly 1 as "not zoomed" when it decides
            // to show the markers.
            pdfView.maxZoom = 3.0f
            pdfView.midZoom = 2.0f
            pdfView.minZoom = 1.0f
            detector = TFLiteObjectDetectionAPIModel.create(
                assets,
                "tensorflow/detect_quant.tflite",
                "tensorflow/labelmap.txt",
                0,
                true
            ) as TFLiteObjectDetectionAPIModel
            // Detection runs on this dedicated thread so rendering and inference stay off the UI
            // thread.
            val thread = HandlerThread("DetectorThread")
            thread.start()
            handler = Handler(thread.looper)
            analyzeButton = findViewById(R.id.pdf_analyze_button)
            // Resetting zoom brings zoom back to 1, so onPageScrolled hides this button and can
            // show the markers again.
            analyzeButton.setOnClickListener { pdfView.resetZoomWithAnimation() }
        } catch (t: Throwable) {
            // Any failure here is logged and reported, and the activity stays open with whatever
            // was set up before the failure.
            Log.e(TAG, "initViews: ", t)
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_pdf_scanner
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        // Marks the page as needing detection on the next scroll callback.
        pageChanged = true
        if (loaded) {
            // First page change after loading: jump and snap to the page
            loaded = false
            pdfView.jumpTo(page)
            pdfView.performPageSnap()
        }
        checkAnalyzeButtonPlace()
    }

    override fun loadComplete(nbPages: Int) {
        pageCount = nbPages
        // Example: 5 pages gives 1/4 = 0.25, and the string round trip yields 0.25f; a single page
        // uses 0.5.
        scrollXPerPage = if (nbPages != 1) String.format("" + 1.0f / (nbPages - 1)).toFloat() else 0.5f
        loaded = true
    }

    /**
     * Runs on the detector thread: it renders the page, runs inference, then updates the overlay
     * on the UI thread.
     */
    var handlerRunnable = Runnable {
        isDetecting = true
        var result: ArrayList<Classifier.Recognition>? = null
        if (detector != null) {
            // An x of 0 requests the full page, which goes through addPadding and refreshes all
            // four ratio fields before the markers are placed.
            val bitmap = renderBitmapWithXY(pdfView.currentPage, 0f, 0f, 0f, 0f)
            // addPadding already returns 500x500, so this scale keeps that size.
            val croppedBitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false)
            result = detector!!.recognizeImage(croppedBitmap) as ArrayList<Classifier.Recognition>
        }
        val recognitions = result
        runOnUiThread {
            // Clears the previous page's markers before new ones are added.
            removeChildViews()
            if (recognitions != null && recognitions.size > 0) {
                for (recognition in recognitions) {
                    val location = recognition.location
                    try {
                        val detectedPositionImage = GifImageView(ChessifyApplication.getContext())
                        detectedPositionImage.setImageDrawable(GifDrawable(resources, R.drawable.analyze))
                        container.addView(detectedPositionImage, detectorIconSize, detectorIconSize)
                        // The icon's top-left is offset by half its size, centring it horizontally
                        // on the region and vertically on its bottom edge; for example, centerX
                        // 250 with ratioWidth 2 and padding 24 gives x = 476.
                        val x = location.centerX() * ratioWidth - detectorIconPadding
                        val y = location.bottom  * ratioHeight - detectorIconPadding
                        detectedPositionImage.x = x
                        detectedPositionImage.y = y
                        detectedPositionImage.setOnClickListener {
                            try {
                                showLoadingViewDialog(true)
                                // Crops the region from a fresh full-resolution render; the
                                // location is still in 500-pixel detector coordinates and is
                                // scaled by ratioX and ratioY.
                                val cropBitmap = renderBitmapWithXY(
                                    pdfView.currentPage,
                                    location.left,
                                    location.top,
                                    location.right,
                                    location.bottom
                                )
                                // Keeps an independent copy for Config before the crop is resized
                                // and sent.
                                Config.setScannedPositionImage(Bitmap.createBitmap(cropBitmap))
                                // Resized to a square whose side comes from Config before upload.
                                val croppingImageSize = Config.getCroppingImageSize(this)
                                sendImage(ImageUtils.resizeImage(
                                    cropBitmap,
                                    croppingImageSize.toInt(),
                                    croppingImageSize.toInt()
                                ))
                            } catch (t: Throwable) {
                                showLoadingViewDialog(false)
                                Log.e(TAG, "run: ", t)
                                FirebaseCrashlytics.getInstance().recordException(t)
                            }
                        }
                    } catch (ioException: IOException) {
                        ioException.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(ioException)
                    }
                }
            } else {
                container.removeAllViews()
            }
            // Cleared on the UI thread, so onDestroy and onBackPressed see it only after the
            // overlay is built.
            isDetecting = false
            // onDestroy left the document open because this detection was running.
            if (isDestroyed) pdf?.let { pdfiumCore!!.closeDocument(it) }

            // Completes the back press that onBackPressed deferred.
            if (isActivityDestroyed){
                isActivityDestroyed=false
                finish()
            }
        }
    }

    /**
     * xOffset, yOffset, x and y are a rectangle in 500-pixel detector coordinates; x == 0 means
     * the whole page, returned padded to 500x500.
     */
    private fun renderBitmapWithXY(pageNum: Int, xOffset: Float, yOffset: Float, x: Float, y: Float):Bitmap{
        // Placeholder returned when the page reports no size or rendering fails.
        var width = 500
        var height = 1200
        var bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        try {
            val meta = pdfiumCore!!.getDocumentMeta(pdf)
            // Adds the document title to the crash log as context for later reports.
            FirebaseCrashlytics.getInstance().log(meta.title)
            pdfiumCore!!.openPage(pdf, pageNum)
            width = pdfiumCore!!.getPageWidth(pdf, pageNum)
            height = pdfiumCore!!.getPageHeight(pdf, pageNum)

            if (width <= 0 || height <= 0) {
                return bitmap;
            }

            // ARGB_8888 - best quality, high memory usage, higher possibility of OutOfMemoryError
            FirebaseCrashlytics.getInstance().log("renderBitmapWithXY w: $width, h: $height")
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            pdfiumCore!!.renderPageBitmap(pdf, bitmap, pageNum, 0, 0, width, height)
            // Crop example: with ratioX = ratioY = 2.8 and left 100, top 50, right 300, bottom
            // 250, the crop starts at (280, 140) and is 560x560.
            return if (x==0f) addPadding(bitmap, width * 1f, height * 1f)
            else Bitmap.createBitmap(
                bitmap,
                (xOffset * ratioX).toInt(),
                (yOffset * ratioY).toInt(),
                ((x - xOffset) * ratioX).toInt(),
                ((y - yOffset) * ratioY).toInt()
            )
        }catch (e: Exception){
            // On failure, the 500x1200 placeholder is returned whole for full-page requests, or
            // cropped with the current ratios otherwise.
            showSnackBarMessageIndefiniteTime(resources.getString(R.string.something_went_wrong))
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(TAG, "renderBitmapWithXY:", e)
        }

        if (x == 0f) return bitmap
        return Bitmap.createBitmap(
            bitmap,
            (xOffset * ratioX).toInt(),
            (yOffset * ratioY).toInt(),
            ((x - xOffset) * ratioX).toInt(),
            ((y - yOffset) * ratioY).toInt()
        )
    }

    private fun sendImage(croppedBitmap: Bitmap?) {
        // A fresh user token is fetched before each upload; the request is built on the UI thread
        // after the token arrives.
        updateFirebaseUserIdToken(object : CallbackUpdateToken {
            override fun onSuccess(token: String, uuid: String) {
                runOnUiThread {
                    getFen(GetFenFromImage(this@PdfScannerActivity, croppedBitmap, token, md5))
                }
            }

            override fun onFail() {
                // A token failure ends in sendFail, which hides the loading dialog.
                sendFail(resources.getString(R.string.something_went_wrong))
            }
        })
    }

    private fun getFen(getFenFromImage: GetFenFromImage) {
        // enqueue is asynchronous; this try only catches errors thrown while building or enqueuing
        // the call, while network failures reach onFailure.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val call = getFenFromImage.makeNetworkCallToGetFen()
                call.enqueue(object : Callback<ScanResponse> {
                    override fun onResponse(
                        call: Call<ScanResponse>,
                        response: Response<ScanResponse>
                    ) {
                        // The error flag chooses between showing the message and opening the
                        // editor with the returned FEN and id.
                        val handleScanResponse = handleScanResponse(response)
                        if (handleScanResponse.hasError) {
                            sendFail(handleScanResponse.errorMessage)
                        } else {
                            (sendSuccess(handleScanResponse.scanResponse!!.fen, handleScanResponse.scanResponse.fid))
                        }
                    }

                    override fun onFailure(call: Call<ScanResponse>, t: Throwable) {
                        sendFail(t.toString())
                    }
                })
            } catch (exception: Exception) {
                // ConnectException is a subclass of IOException, so both report the server as
                // unavailable; anything else gets the generic message.
                if (exception is ConnectException || exception is IOException){
                    sendFail(resources.getString(R.string.sorry_server_unavailable))
                }else{
                    sendFail(resources.getString(R.string.something_went_wrong))
                }
            }
        }
    }

    internal fun sendSuccess(fen: String, fid: String) {
        try {
            val createdDate = Utils.getCurrentDate()
            db?.apply {
                fenPDFDao()?.apply {
                    // The saved position is named "(scan) " plus a name derived from its creation
                    // date.
                    var name = String.format("(scan) %s", FormatDate.convertToName(createdDate))
                    this.insertAll(
                        FenPDF(
                            fid,
                            name,
                            fen,
                            createdDate,
                            false
                        )
                    )
                }
            }
            showLoadingViewDialog(false)
            val map = HashMap<String, String>()
            map["fen"] = fen
            // Clears the static saved-game data before the editor opens with only the new FEN.
            BaseWebViewActivity.savedGameDataInDB = null
            switchToEditBoardActivityWithOptions(map)
        } catch (t: Throwable) {
            showLoadingViewDialog(false)
            Log.e(TAG, "sendSuccess: ", t)
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    internal fun sendFail(errorMessage: String?) {
        // With no connection, the no-internet message replaces the error; with a connection and a
        // null message, only the dialog is hidden.
        if (!Utils.haveNetworkConnection(this)) showSnackBarMessageIndefiniteTime(R.string.no_internet)
        else errorMessage?.also { showSnackBarMessageIndefiniteTime(it) }
        Log.i(TAG, "sendFail")
        showLoadingViewDialog(false)
    }

    override fun onPageScrolled(page: Int, positionOffet: Float) {
        // Scroll offset at which this page rests; for example, page 2 of 5 gives 0.5.
        scrollX = scrollXPerPage * (page * 1f)
        // A seek-bar jump runs detection only when detection is enabled; otherwise one detection
        // runs per page change.
        if (fromSeekBar && detectEnabled) {
            fromSeekBar = false
            pageChanged = false
            handler?.post(handlerRunnable)
        } else if (!fromSeekBar && pageChanged) {
            pageChanged = false
            handler?.post(handlerRunnable)
        }
        if (pdfView.zoom == 1f) {
            // At zoom 1, markers show only while the offset is within 0.0001 of the page's resting
            // offset, so they are hidden mid-swipe.
            if (scrollX < positionOffet + .0001f && scrollX > positionOffet - .0001f) {
                if (container.visibility == View.GONE) {
                    container.visibility = View.VISIBLE
                }
            } else {
                if (container.visibility == View.VISIBLE) {
                    container.visibility = View.GONE
                }
            }
            if (analyzeButton.visibility != View.GONE) {
                analyzeButton.visibility = View.GONE
            }
        } else if (analyzeButton.visibility != View.VISIBLE) {
            analyzeButton.visibility = View.VISIBLE
            if (container.visibility != View.GONE) {
                container.visibility = View.GONE
            }
        }
    }

    private fun checkAnalyzeButtonPlace() {
        // The button moves only when its side does not match the page's half; for example, page 5
        // of 10 satisfies 5 >= 5, so it moves LEFT.
        if (analyzeButtonPlace == Place.LEFT && pdfView.currentPage < pdfView.pageCount / 2) {
            setAnalyzeButtonPlace()
        }
        if (analyzeButtonPlace == Place.RIGHT && pdfView.currentPage >= pdfView.pageCount / 2) {
            setAnalyzeButtonPlace()
        }
    }

    private fun setAnalyzeButtonPlace() {
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomMargin = resources.getDimension(R.dimen.margin_8dp).toInt()
        // Pages in the first half put the button on the right; later pages put it on the left.
        if (pdfView.currentPage < pdfView.pageCount / 2) {
            layoutParams.rightMargin = resources.getDimension(R.dimen.margin_8dp).toInt()
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            analyzeButtonPlace = Place.RIGHT
        } else {
            layoutParams.leftMargin = resources.getDimension(R.dimen.margin_8dp).toInt()
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            analyzeButtonPlace = Place.LEFT
        }
        analyzeButton.layoutParams = layoutParams
    }

    enum class Place {
        RIGHT, LEFT
    }

    /**
     * Public helper that clears every marker from the overlay.
     */
    fun removeChildViews() {
        if (container.childCount > 0) {
            container.removeAllViews()
        }
    }

    // Scales the page into a 500x500 white bitmap and stores the ratios used to map detections back
    fun addPadding(src: Bitmap, width: Float, height: Float): Bitmap {
        // Size of the current page as laid out in the viewer, used to size the overlay and the
        // screen ratios.
        val screenWidth = pdfView.getPageSize(pdfView.currentPage).width.toInt()
        val screenHeight = pdfView.getPageSize(pdfView.currentPage).height.toInt()
        val diff: Float = height - width
        var scale: Float
        var rWidth: Int
        var rHeight: Int
        // Height-bound pages fit their height to 500; for example, a 1000x1400 page gives scale
        // 2.8, a 357x500 image, ratioX = ratioY = 2.8 and ratioHeight = screenHeight / 500.
        if (diff >= 0) {
            scale = height / 500f
            rWidth = (width / scale).toInt()
            rHeight = 500
            ratioHeight = screenHeight / 500f
            ratioWidth = ratioHeight
            ratioX = scale
            ratioY = ratioX
        } else {
            scale = width / 500f
            rWidth = 500
            rHeight = (height / scale).toInt()
            ratioWidth = screenWidth / 500f
            ratioHeight = ratioWidth
            ratioY = scale
            ratioX = ratioY
        }
        // The overlay is resized to the page's on-screen size and centred, so marker positions
        // derived from ratioWidth and ratioHeight line up with the page.
        runOnUiThread {
            val lp = RelativeLayout.LayoutParams(screenWidth, screenHeight)
            lp.addRule(RelativeLayout.CENTER_IN_PARENT)
            container.layoutParams = lp
        }
        val resizedBitmap = Bitmap.createScaledBitmap(src, rWidth, rHeight, true)
        val newBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        // White fill; the scaled page sits at the top-left, and the unused strip stays white to
        // make the 500x500 detector input.
        canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF)
        canvas.drawBitmap(resizedBitmap, 0f, 0f, null)
        return newBitmap
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Detection runs again after a configuration change, because the page's on-screen size and
        // therefore the ratios can change.
        handler?.post(handlerRunnable)
    }

}
