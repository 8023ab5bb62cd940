/*
 * Shows the support page in a WebView and lets that page pick local files through the system
 * picker. initViews sets up the view, loads the support URL from Config, and keeps a loading
 * dialog up until a page finishes. When the page asks for files, onShowFileChooser stores its
 * callback in uploadMessage and starts a picker. onActivityResult then hands the picked Uris back
 * to that callback and clears the field. The back button steps through the WebView history before
 * it leaves the activity.
 */
package com.welvavo.chessfimee.support

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.welvavo.chessfimee.Analytics
import com.welvavo.chessfimee.BaseActivity
import com.welvavo.chessfimee.R
import com.welvavo.chessfimee.api.Config

class SupportActivity: BaseActivity() {

    private lateinit var webView: WebView

    /**
     * Single-Uri callback set by the openFileChooser variants below; each call replaces the one
     * held before.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    private val FILECHOOSER_RESULTCODE = 1

    //nullable because user may never click fileupload.
    var uploadMessage: ValueCallback<Array<Uri>>? = null
    private val TAG = "javaClass"
    /**
     * Request code that onActivityResult matches to send a picker result to uploadMessage.
     */
    val REQUEST_SELECT_FILE = 100

    override fun getLayoutResID(): Int {
        return R.layout.activity_support
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setTitle(R.string.nav_support)
        // Toolbar navigation goes through onBackPressed, so it also walks back through web history
        // first.
        createToolbar { _ -> onBackPressed()}
        Analytics.getInstance().trackActivity("Support")

        webView = findViewById(R.id.webview)

        webView.settings.domStorageEnabled = true
        // With caching off, each load fetches the support page again rather than reusing a stored
        // copy.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        val wvsettings: WebSettings = webView.settings
        wvsettings.javaScriptEnabled = true
        wvsettings.allowFileAccess = true
        wvsettings.allowContentAccess = true

        webView.webChromeClient = object : WebChromeClient() {
            protected fun openFileChooser(
                uploadMsg: ValueCallback<Uri>,
                acceptType: String?
            ) {
                mUploadMessage = uploadMsg
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "image/*"
                this@SupportActivity.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE
                )
            }

            override fun onShowFileChooser(
                mWebView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // A callback still pending from an earlier request is answered with null first, so
                // that request ends before the new one takes the field.
                if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(null)
                    uploadMessage = null
                }
                uploadMessage = filePathCallback
                // The picker intent is built from what the page asked for, such as its accept
                // types.
                val intent = fileChooserParams.createIntent()
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE)
                } catch (e: ActivityNotFoundException) {
                    // With no activity able to pick, the callback is dropped and false tells the
                    // WebView it will not be called.
                    uploadMessage = null
                    Toast.makeText(this@SupportActivity, getString(R.string.cannot_open_file_chooser), Toast.LENGTH_LONG).show()
                    return false
                }
                // True promises the WebView that the callback will be answered later, from
                // onActivityResult.
                return true
            }

            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>,
                acceptType: String?,
                capture: String?
            ) {
                mUploadMessage = uploadMsg
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "image/*"
                this@SupportActivity.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE
                )
            }

            protected fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                mUploadMessage = uploadMsg
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "image/*"
                this@SupportActivity.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE
                )
            }
        }

        // Masking keeps only the night bits of uiMode, so the header is added only when the system
        // reports night mode as YES.
        val nightModeFlags: Int = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            val extraHeaders: MutableMap<String, String> = HashMap()
            // Extra headers go only with this first request and not with later navigations.
            extraHeaders["mode"] = "{dark}"

            // If getUrlList() returns null, the safe call gives null and toString() turns it into
            // the text "null", which is then passed as the URL.
            webView.loadUrl(Config.getUrlList()?.support.toString(), extraHeaders)
        } else
            webView.loadUrl(Config.getUrlList()?.support.toString())
        // Shown before the client below is attached; only onPageFinished hides it.
        showLoadingViewDialog(true)

        webView.webViewClient = object : WebViewClient() {
            // Runs after every finished page, including later navigations, and hides the dialog
            // each time.
            override fun onPageFinished(view: WebView, url: String) {
                showLoadingViewDialog(false)
            }
        }
    }

    override fun onActivityResult( requestCode: Int, resultCode: Int, data: Intent?  ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null) return
            // parseResult turns the result code and intent into a Uri array; a cancelled pick
            // gives null.
            uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            // Cleared so a later onShowFileChooser does not answer a callback that has already
            // received its value.
            uploadMessage = null
        }
    }


    override fun onBackPressed() {
        val webBackForwardList = webView.copyBackForwardList()
        // An index above 0 means an earlier page exists; on the first page (index 0) the activity
        // handles back itself.
        if (webBackForwardList.currentIndex > 0) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

}
