/*
 * Shows one article in a WebView with JavaScript off and feeds the CyriVex tracker. onCreate
 * starts read and attention tracking with the URL and publisher ID from the intent, then forwards
 * vertical scroll offsets. Lifecycle callbacks resume or pause attention, and the article is
 * flushed only when the activity is finishing. A read-request flag is carried across recreation
 * through the saved state bundle.
 */
package com.cyrivex.contentinsightssdk

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import com.cyrivex.contentinsightssdk.helpers.NjuzOperations
import com.cyrivex.sdk.CyriVex
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class KotlinArticleActivity : AppCompatActivity() {

    var webView: WebView? = null

    var articleUrl: String? = null
    var isAlreadySentReadRequest: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)

        // The bundle is null on first launch, so the flag stays false then.
        if (savedInstanceState != null) {
            isAlreadySentReadRequest = savedInstanceState.getBoolean(KEY_IS_ALREADY_SENT_READ_REQUEST)
        }

        articleUrl = intent.getStringExtra("articleUrl")

        val articlePublisherId = intent.getStringExtra("articlePublisherId")
        CyriVex.tracking().startArticleReadTracker(articleUrl, articlePublisherId)
        CyriVex.tracking().startAttentionTracker(articleUrl, articlePublisherId)

        webView = findViewById<WebView>(R.id.wvArticle)

        webView!!.settings.javaScriptEnabled = false
        webView!!.loadUrl(articleUrl)

        // Only scrollY reaches the tracker; horizontal offsets are dropped.
        webView!!.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            CyriVex.tracking().setNewScrollPosition(scrollY)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_IS_ALREADY_SENT_READ_REQUEST, isAlreadySentReadRequest)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        CyriVex.tracking().startAttention()
    }

    override fun onResume() {
        super.onResume()
        // Attention restarts on both onStart and onResume, and pauses on both onPause and onStop,
        // so it runs only while the activity is in the foreground.
        CyriVex.tracking().startAttention()
    }

    override fun onPause() {
        super.onPause()
        CyriVex.tracking().pauseAttention()
    }

    override fun onStop() {
        super.onStop()
        CyriVex.tracking().pauseAttention()
    }

    override fun onDestroy() {
        CyriVex.tracking().pauseAttention()
        // isFinishing is false when a configuration change destroys the activity, so rotation does
        // not flush the article.
        if (isFinishing) CyriVex.tracking().flushArticle()
        super.onDestroy()
    }


    private fun tryToParseDate(articlePublishDate: String): Date {
        val dateFormat = SimpleDateFormat(NjuzOperations.DATE_FORMAT)
        try {
            return dateFormat.parse(articlePublishDate)
        } catch (e: ParseException) {
            // A malformed string yields the current time instead of an exception.
            return Date()
        }

    }

    companion object {
        private const val KEY_IS_ALREADY_SENT_READ_REQUEST = "keyAlreadySentReadReq"
    }
}
