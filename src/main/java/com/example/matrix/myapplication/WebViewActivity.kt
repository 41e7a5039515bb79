/*
 * Shows a web page from the launching intent in a WebView, with a toolbar title, a progress bar
 * and an empty view for when the device is offline. onCreate sets up the toolbar and a retry
 * button, then makes the same online check as that button: online loads the page through
 * loadStringInWebView, offline shows the empty view. setupSnackBar makes a tappable bar that, past
 * a click throttle, clicks the retry button, so each reload goes through the same check. While a
 * page loads, a WebChromeClient shows or hides the progress bar based on the reported progress.
 */
package com.example.matrix.myapplication

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.matrix.myapplication.utility.Utils

/**
 * Shows the web page named by the "url" extra under the "title" extra.
 */
@Suppress("DEPRECATION")
@SuppressLint("ClickableViewAccessibility")
class WebViewActivity: BaseActivity() {
    private var mStatusCode = -1;
    private var isSnackBarVisible = false

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadStringInWebView(data: String) {
        findViewById<WebView>(R.id.webViewPrivacy).settings.javaScriptEnabled = true

        val bundle = intent.extras
        // Throws if the activity was started without extras; onCreate reads them too.
        val urlName = bundle!!.getString("url")
        // With a null or empty url extra nothing is loaded and no progress client is attached.
        if (!urlName.isNullOrEmpty() && urlName.isNotEmpty()) {
            findViewById<WebView>(R.id.webViewPrivacy).loadUrl(intent.extras!!.getString("url")!!)

            findViewById<WebView>(R.id.webViewPrivacy).webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // Progress 5 hides the bar, 50 shows it, and 85 or 100 hides it, so the bar is
                    // seen only in the middle of a load.
                    if (newProgress in 6..84)
                        findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.VISIBLE
                    else
                        findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
                }
            }
        }
    }

    private fun setupSnackBar() {
        try {
            // Becomes true only when the device is offline at setup time.
            isSnackBarVisible = !Utils.isNetworkAvailable(activity)

            findViewById<ConstraintLayout>(R.id.layout_snack_check_internet_web).setOnClickListener {
                    // ignore repeated clicks
                    if (!Utils.checkClickTime()) {
                        return@setOnClickListener
                    } else {
                        // Records the click time so a following click within 800 ms counts as
                        // repeated and is dropped.
                        Utils.mLastClickTime = SystemClock.elapsedRealtime()
                    }
                isSnackBarVisible = false
                // The page is retried one second after the click, not immediately.
                Handler().postDelayed({
                    // Runs the retry listener set in onCreate, so the network is checked again
                    // before the page reloads.
                    findViewById<AppCompatButton>(R.id.button_retry_webView).performClick()
                }, 1000)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showHideEmptyView(isShow: Boolean, message: String) {
        if (isShow) {
            findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.textView_content_webView).text = message
        }
        else {
            findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before the network checks below pass it to Utils.
        activity = this

        setContentView(R.layout.activity_webview)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolBarWebView))
        findViewById<AppCompatTextView>(R.id.textView_webView_title).text = intent.extras!!.getString("title")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Cleared so the toolbar shows no title of its own; the title comes from the text view set
        // above.
        supportActionBar!!.title = ""

        findViewById<WebView>(R.id.webViewPrivacy).setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        findViewById<AppCompatButton>(R.id.button_retry_webView).setOnClickListener {
            if (Utils.isNetworkAvailable(activity)) {
                loadStringInWebView("")
                findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.VISIBLE
            }
        }

        findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
        // Both views are hidden first, so only the branch below decides what is shown.
        findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
        if (Utils.isNetworkAvailable(activity)) {
            loadStringInWebView("")
            findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
            // Hidden right after the load starts; the chrome client shows it again once progress
            // reaches 6.
            findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.VISIBLE
        }

        setupSnackBar()
    }

    /**
     * No menu is inflated, so the toolbar shows only the up arrow.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate acts like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private val TAG = "WebViewActivity"
    }
}
