/*
 * Runs the example app under Robolectric and checks each job end to end. The list loads from the
 * feed, rows open the right screen and page, and the SDK's requests show up in the log, read
 * through TrackingLog.await and TrackingLog.requests. The helpers launch, open and
 * checkScrollingIsReported share the main and list fields, which each call to launch sets again
 * from a new activity. tearDown flushes the article so that a delayed request from one test cannot
 * appear in the next test's log.
 */
package com.cyrivex.contentinsightssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivex.contentinsightssdk.adapters.ArticlesListAdapter;
import com.cyrivex.contentinsightssdk.helpers.NjuzOperations;
import com.cyrivex.contentinsightssdk.models.Article;
import com.cyrivex.contentinsightssdk.models.ArticleList;
import com.cyrivex.sdk.CyriVex;
import com.cyrivex.sdk.TrackingLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The example app's jobs, started through its manifest (CiExampleApplication initialises the SDK
 * with log and API) against the stand-in feed and ingestion server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleAppTest {

    /**
     * Must match the tag the app's SDK logs under, since every TrackingLog lookup filters by it.
     */
    private static final String TAG = "CyriVex";
    /**
     * Base of the request names looked up in the log: /p holds the article-read tracker's requests
     * and /a the attention tracker's.
     */
    private static final String API = "https://ingestion.analytics.example";
    private static final String ROW_2_LINK = "https://www.feed.example/2026/12/local-team-wins-the-cup-final/";

    private ActivityController<MainActivity> main;
    private ListView list;

    @After
    public void tearDown() {
        // Flushing drops any read request still scheduled; the app has already initialised the
        // SDK, so tracking() does not throw here.
        CyriVex.tracking().flushArticle();
    }

    /** Launches the list and waits until it shows the feed or an error dialog. */
    private void launch() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        list = (ListView) main.get().findViewById(R.id.lvArticles);
        // Stops after 500 rounds of 20 ms, about ten seconds, or sooner once the adapter is set or
        // an alert dialog appears. A ProgressDialog is itself an AlertDialog, so the loading
        // dialog is excluded here and does not end the wait early.
        for (int i = 0; i < 500 && list.getAdapter() == null
                && (ShadowAlertDialog.getLatestAlertDialog() == null
                || ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); i++) {
            // The sleep gives the background feed load time to run, and idle then runs any
            // main-looper tasks queued in the meantime.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String title(int row) {
        // Builds the row view fresh from the adapter and reads the text of its title view.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Taps a row, opens the screen it starts, and checks its page and the trackers' first requests. */
    private <T extends Activity> ActivityController<T> open(int row, Class<T> screen, String url) throws Exception {
        // Each call launches a new list, so main and list refer to the screen the row is tapped
        // on.
        launch();
        shadowOf(list).performItemClick(row);
        // Robolectric records the intent instead of starting the activity, so the test checks its
        // target class and builds that screen itself.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        assertEquals(url, shadowOf(page(controller)).getLastLoadedUrl());
        // Row n is expected to report the article id "10" followed by n+1, so row 0 gives 101 and
        // row 2 gives 103, the pid that a6 looks for.
        String articleId = "10" + (row + 1);
        // Both trackers start with the screen: the read tracker's first request has t=0 and the
        // attention tracker's first request has seq=0.
        TrackingLog.await(TAG, API + "/p", "t=0", "pid=" + articleId);
        TrackingLog.await(TAG, API + "/a", "seq=0", "pid=" + articleId);
        return controller;
    }

    private static WebView page(ActivityController<?> screen) {
        // Takes the first child of the content view as the page, so each screen is expected to set
        // a WebView as its whole content.
        return (WebView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The page's scrolling reaches the next attention request, which a pause and resume sends at once. */
    private static void checkScrollingIsReported(ActivityController<?> screen) throws InterruptedException {
        // Two scrolls leave 600 as the latest position, so seeing sp=600 shows the request holds
        // the newest position and not the first one.
        page(screen).scrollTo(0, 300);
        page(screen).scrollTo(0, 600);
        screen.pause().resume();
        // seq=1 is the first attention request after the one open() waited for, so the scroll has
        // to appear in it.
        TrackingLog.await(TAG, API + "/a", "seq=1", "sp=600");
    }

    @Test
    public void a1_launchShowsLoadingThenTheFeedTitles() throws Exception {
        // Checked first, since every later expectation relies on the manifest's application class
        // having initialised the SDK.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CiExampleApplication);
        launch();
        // Once launch returns, the loading dialog is still the latest dialog. Its message and its
        // hidden state show that it was shown and then closed when the list arrived.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading articles...", shadowOf(loading).getMessage().toString());
        assertFalse(loading.isShowing());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Lorem Ipsum Html", title(0));
        assertEquals("Rain expected across the region", title(1));
        // An adapter over an empty list reports 0 rows, so an empty feed shows an empty list
        // instead of failing.
        assertEquals(0, new ArticlesListAdapter(main.get(), new ArrayList<Article>(), R.layout.article_list_item).getCount());
    }

    @Test
    public void a1_unreachableFeedShowsTheErrorDialog() throws Exception {
        ProxySelector direct = ProxySelector.getDefault();
        // Routing every connection through a proxy on port 1 of localhost makes the feed fetch
        // fail with a refused connection. The finally block restores the default even if launch
        // throws.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", 1)));
        try {
            launch();
        } finally {
            ProxySelector.setDefault(direct);
        }
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(error).getTitle().toString());
        // The message carries the exception text, which AbstractOperations puts into the failed
        // ArticleList.
        assertTrue(shadowOf(error).getMessage().toString().contains("Connection refused"));
        assertNull(list.getAdapter());
    }

    @Test
    public void a2_readsTheFeedItems() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // Setting UTC keeps the formatted publish time independent of the machine's time zone.
        // Both defaults are restored in finally so that later tests run with the machine's own
        // settings.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The feed's English day and month names are read on a device set to another language.
        Locale.setDefault(Locale.GERMANY);
        ArticleList feed;
        try {
            feed = new NjuzOperations().getArticleList();
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
        assertTrue(feed.getMessage(), feed.isSuccess());
        assertEquals(5, feed.getArticles().size());
        Article first = feed.getArticles().get(0);
        assertEquals("City council approves new park", first.getTitle());
        assertEquals("https://www.feed.example/2026/12/city-council-approves-new-park/", first.getLink());
        assertEquals("The park will open next spring on the old rail yard.", first.getDescription());
        assertEquals("101", first.getGuid());
        assertEquals(Collections.singletonList("Local"), first.getCategories());
        assertEquals(Arrays.asList("Parks", "Council"), first.getTags());
        assertEquals(Collections.singletonList("Ana Petrovic"), first.getAuthors());
        assertEquals("2026-12-15 08:30", first.getPublishDate());
        assertEquals(12, first.getCommentsCount());
        assertEquals("free", first.getAccessLevel());
        assertEquals("news", first.getType());
        // The fourth item has no tags, and its list reads as empty rather than null.
        assertTrue(feed.getArticles().get(3).getTags().isEmpty());
    }

    @Test
    public void malformedFeedGivesAnUnsuccessfulList() {
        // Overriding getInputStream feeds the parser a document that stops inside a title, so
        // parsing fails and getArticleList turns that failure into an unsuccessful list.
        ArticleList feed = new NjuzOperations() {
            @Override
            protected InputStream getInputStream(URL url) {
                return new ByteArrayInputStream("<rss><channel><item><title>Cut off".getBytes());
            }
        }.getArticleList();
        assertFalse(feed.isSuccess());
        // Only a non-empty message is required, not its wording, which comes from the parser.
        assertTrue(feed.getMessage() != null && !feed.getMessage().isEmpty());
    }

    @Test
    public void a3_row0OpensTheLocalPageWithScrollTracking() throws Exception {
        ActivityController<LoremIpsumHtmlActivity> screen =
                open(0, LoremIpsumHtmlActivity.class, "file:///android_asset/index.html");
        // The local page reports scroll positions by calling AndroidApi.setNewScrollPosition from
        // its script. JavaScript, the interface named AndroidApi and that call in the asset must
        // therefore all be present.
        assertTrue(page(screen).getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(page(screen)).getJavascriptInterface("AndroidApi") != null);
        try (InputStream html = screen.get().getAssets().open("index.html")) {
            assertTrue(new String(html.readAllBytes(), "UTF-8").contains("AndroidApi.setNewScrollPosition("));
        }
    }

    @Test
    public void a4_evenRowOpensTheArticleScreen() throws Exception {
        checkScrollingIsReported(open(2, ArticleActivity.class, ROW_2_LINK));
    }

    @Test
    public void a5_oddRowOpensTheKotlinArticleScreen() throws Exception {
        checkScrollingIsReported(open(1, KotlinArticleActivity.class,
                "https://www.feed.example/2026/12/rain-expected-across-the-region/"));
    }

    @Test
    public void a6_attentionFollowsTheScreenAndFinishingFlushesTheArticle() throws Exception {
        ActivityController<ArticleActivity> screen = open(2, ArticleActivity.class, ROW_2_LINK);
        // Stopping and restarting the screen should pause and then restart attention. The request
        // sent right after the restart has ar below 1000, as it does after a fresh start in
        // SdkJobsTest.
        screen.pause().stop();
        screen.restart().resume();
        Map<String, String> resumed = TrackingLog.await(TAG, API + "/a", "seq=1", "pid=103");
        assertTrue(Long.parseLong(resumed.get("ar")) < 1000);

        // Finishing and destroying the screen must drop its pending read request, so ten seconds
        // of looper time later no t=1 request exists.
        screen.get().finish();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(TrackingLog.requests(TAG, API + "/p", "t=1").isEmpty());
    }

    @Test
    public void a7_backOnTheListAsksBeforeExiting() throws Exception {
        launch();
        main.get().onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
        // No keeps the app open: the dialog closes and the activity is not finishing.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(main.get().isFinishing());

        main.get().onBackPressed();
        // Yes on a second ask finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().isFinishing());
    }
}
