/*
 * Shows an article web page and reports the reading to the CyriVex tracking SDK. onCreate takes
 * the URL and publisher id from the intent, starts the read and attention trackers for them, and
 * forwards the WebView's scroll offset. The lifecycle callbacks then start attention when the
 * screen comes forward and pause it when it leaves. The article is flushed only when the activity
 * really finishes, and a boolean flag is carried across recreation in the saved-state bundle.
 */
package com.cyrivex.contentinsightssdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.cyrivex.contentinsightssdk.helpers.NjuzOperations;
import com.cyrivex.sdk.CyriVex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleActivity extends AppCompatActivity {

    private static String KEY_IS_ALREADY_SENT_READ_REQUEST = "keyAlreadySentReadReq";

    WebView webView;

    String articleUrl;
    boolean isAlreadySentReadRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        // The bundle is null on first creation; after a recreation the flag comes back as
        // onSaveInstanceState stored it.
        if (savedInstanceState != null) {
            isAlreadySentReadRequest = savedInstanceState
                    .getBoolean(KEY_IS_ALREADY_SENT_READ_REQUEST);
        }

        Intent intent = getIntent();

        articleUrl = intent.getStringExtra("articleUrl");
        String articleId = intent.getStringExtra("articlePublisherId");

        // getStringExtra gives null for a missing extra, and that null is passed on to both
        // trackers and to loadUrl.
        CyriVex.tracking().startArticleReadTracker(articleUrl, articleId);
        CyriVex.tracking().startAttentionTracker(articleUrl, articleId);


        webView = (WebView) findViewById(R.id.wvArticle);

        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadUrl(articleUrl);

        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only the vertical offset reaches the SDK; the horizontal and old positions are
                // dropped.
                CyriVex.tracking().setNewScrollPosition(scrollY);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_ALREADY_SENT_READ_REQUEST, isAlreadySentReadRequest);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        CyriVex.tracking().startAttention();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onStart and onResume start attention, so coming to the foreground starts it twice
        // in a row; the pause calls repeat in the same way.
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
        // isFinishing is false when the activity is destroyed only to be recreated, as on
        // rotation, so the flush happens only on a real exit, and the new instance starts the
        // trackers again in onCreate.
        if(isFinishing()) {
            CyriVex.tracking().flushArticle();
        }
        super.onDestroy();
    }

    private Date tryToParseDate(String articlePublishDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(NjuzOperations.DATE_FORMAT);
            // Parses with NjuzOperations.DATE_FORMAT in the default locale; a string that does not
            // match falls through to the current time.
            return sdf.parse(articlePublishDate);
        } catch (ParseException e) {
        }

        return new Date();
    }

}
