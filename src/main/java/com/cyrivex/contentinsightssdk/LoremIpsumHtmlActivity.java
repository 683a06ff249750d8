/*
 * Shows a bundled local HTML page in a WebView and reports it to CyriVex tracking under the
 * article id and URL from the intent. Trackers start in onCreate, and scrolling is handed to the
 * SDK by passing it the view itself. Attention is started and paused in the lifecycle callbacks,
 * and the article is flushed only when the activity is finishing.
 */
package com.cyrivex.contentinsightssdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.cyrivex.sdk.CyriVex;

public class LoremIpsumHtmlActivity extends AppCompatActivity {

    private static String KEY_IS_ALREADY_SENT_READ_REQUEST = "keyAlreadySentReadReq";

    private WebView loremIpsumView;
    private String articleId;
    private String articleUrl;

    boolean isAlreadySentReadRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);

        loremIpsumView = (WebView) findViewById(R.id.lorem_ipsum);

        if (savedInstanceState != null) {
            isAlreadySentReadRequest = savedInstanceState
                    .getBoolean(KEY_IS_ALREADY_SENT_READ_REQUEST);
        }

        // Must run before the tracker calls below, which read the two fields it sets.
        getData(getIntent());

        CyriVex.tracking().startArticleReadTracker(articleUrl, articleId);
        CyriVex.tracking().startAttentionTracker(articleUrl, articleId);
        CyriVex.tracking().trackScrolling(loremIpsumView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        CyriVex.tracking().startAttention();
        // The page is loaded in onStart, so it loads again each time the activity becomes visible
        // after being stopped.
        loremIpsumView.loadUrl("file:///android_asset/index.html");
    }

    @Override
    public void onResume() {
        super.onResume();
        CyriVex.tracking().startAttention();
    }

    @Override
    public void onPause() {
        super.onPause();

        CyriVex.tracking().pauseAttention();
    }

    @Override
    public void onStop() {
        super.onStop();
        CyriVex.tracking().pauseAttention();
    }

    @Override
    public void onDestroy() {
        CyriVex.tracking().pauseAttention();
        if(isFinishing()) {
            CyriVex.tracking().flushArticle();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_ALREADY_SENT_READ_REQUEST, isAlreadySentReadRequest);
        super.onSaveInstanceState(outState);
    }

    private void getData(Intent intent) {
        // These keys match what MainActivity puts for the first row, where the guid goes under
        // "articleId"; a missing extra leaves the field null.
        articleId = intent.getStringExtra("articleId");
        articleUrl = intent.getStringExtra("articleUrl");
    }

}
