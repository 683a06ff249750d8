/*
 * Tests the SDK's public calls under Robolectric. Results are checked in the log through
 * TrackingLog, and against a local HttpServer that records each request's path and query in
 * received. Most tests use logOnly, which turns backend requests off and logs each event under
 * TAG. Tests that need real GETs point customApiUrl at localApi. Delayed requests are produced
 * either by moving the main looper's clock with passMainLooperTime or by waiting in
 * TrackingLog.await for ticks that arrive on their own.
 */
package com.cyrivex.sdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.cyrivex.sdk.api.ArticleReadTracker;
import com.cyrivex.sdk.api.CyriVexSdk;
import com.cyrivex.sdk.api.SdkFeatures;
import com.cyrivex.sdk.helpers.ParametersMap;
import com.cyrivex.sdk.impl.HtmlJsTrackingInterface;
import com.cyrivex.sdk.impl.NullSdk;
import com.cyrivex.sdk.requests.ApiTrackingRequest;
import com.cyrivex.sdk.requests.LoggingTrackingRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The SDK's jobs as an app calls them. CyriVex keeps its SDK in static fields for the whole run, so
 * each test starts and ends with them cleared, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    private static final String TAG = "SdkTest";
    /**
     * The default API base, expected in the request names whenever no custom URL is set.
     */
    private static final String API = "https://ingestion.analytics.example";
    private static final String URL = "https://www.feed.example/2026/12/story/";

    private final Context context = RuntimeEnvironment.getApplication();
    /** Path and query of each GET that reaches the local API. */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String localApi;

    @Before
    public void setUp() throws Exception {
        clearSdk();
        // Port 0 lets the system choose a free port, which is read back below to build localApi.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // One handler serves every path. It records the raw path and query, then answers 200 with
        // no body (length -1), so the SDK's GET finishes at once.
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        localApi = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
        // A test that never initialised the SDK makes tracking() throw CyriVexException. The catch
        // lets teardown still clear the SDK and stop the server.
        try {
            CyriVex.tracking().flushArticle();
        } catch (CyriVexException notInitialised) {
        }
        clearSdk();
        server.stop(0);
    }

    private static void clearSdk() throws Exception {
        // Resets both private static fields by reflection. Without this reset, CyriVex.init would
        // keep the first SDK for the whole run, since a second init is ignored, as s1 shows.
        Field initialized = CyriVex.class.getDeclaredField("IS_ALREADY_INITIALIZED");
        initialized.setAccessible(true);
        initialized.set(null, false);
        Field sdk = CyriVex.class.getDeclaredField("SDK");
        sdk.setAccessible(true);
        sdk.set(null, null);
    }

    private CyriVexConfig.Builder builder() {
        // The second argument shows up in requests as f, as s1 shows with 42 and s2 with "5".
        return new CyriVexConfig.Builder(context, "5");
    }

    private CyriVexConfig.Builder logOnly() {
        return builder().noBackendRequests().doLogWithTag(TAG);
    }

    private CyriVexSdk init(CyriVexConfig.Builder builder) throws Exception {
        // Clears first so that this init takes effect even when a test initialises more than once.
        clearSdk();
        CyriVex.init(builder.build());
        return CyriVex.tracking();
    }

    private static void passMainLooperTime(long millis) {
        // Runs the main-looper tasks that fall due within the given span without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void s1_initPicksTheSdkOnceAndTrackingReturnsIt() throws Exception {
        // Before any init, tracking() throws.
        assertThrows(CyriVexException.class, CyriVex::tracking);

        CyriVex.init(new CyriVexConfig.Builder(context, 42).doLogWithTag(TAG).noBackendRequests().build());
        CyriVexSdk sdk = CyriVex.tracking();
        // A second init is ignored: tracking() still returns the first SDK, whose f=42 appears in
        // the request below.
        CyriVex.init(builder().noBackendRequests().build());
        assertSame(sdk, CyriVex.tracking());

        sdk.startArticleReadTracker(URL, "7");
        TrackingLog.await(TAG, API + "/p", "f=42", "pid=7");
    }

    @Test
    public void badDataIsRefused() throws Exception {
        CyriVexSdk sdk = init(logOnly());
        // Each case must throw CyriVexException with the BAD_DATA message. The cases are a null
        // context, an empty id, API URL or log tag, a negative timeout, an empty article URL and a
        // null article id.
        for (ThrowingRunnable bad : Arrays.<ThrowingRunnable>asList(
                () -> new CyriVexConfig.Builder(null, "5"),
                () -> new CyriVexConfig.Builder(context, ""),
                () -> builder().customApiUrl(""),
                () -> builder().sessionTimeoutInSeconds(-1),
                () -> builder().doLogWithTag(""),
                () -> sdk.startAttentionTracker("", "1"),
                () -> sdk.startArticleReadTracker(URL, null))) {
            assertEquals(CyriVexException.BAD_DATA, assertThrows(CyriVexException.class, bad).getMessage());
        }
        // Zero is accepted as the timeout; sessionTokenIsRenewedAfterTheTimeout relies on that.
        assertEquals(0, builder().sessionTimeoutInSeconds(0).build().getSessionTimeoutInSeconds());
    }

    @Test
    public void configModeDecidesWhereEventsGo() throws Exception {
        // Here noBackendRequests comes after customApiUrl, so requests stay off and this SDK only
        // logs, naming its requests after the custom URL.
        init(builder().customApiUrl(localApi).noBackendRequests().doLogWithTag(TAG)).startArticleReadTracker(URL, "1");
        TrackingLog.await(TAG, localApi + "/p", "pid=1");

        // With no log tag and no noBackendRequests, the event goes to the local server as a GET.
        init(builder().customApiUrl(localApi)).startArticleReadTracker(URL, "2");
        String request = received.poll(5, SECONDS);
        assertNotNull(request);
        // pid may be the first query parameter or a later one, hence either separator.
        assertTrue(request, request.contains("&pid=2") || request.contains("?pid=2"));

        // With requests off and no log tag there is nothing to do, so init returns NullSdk, and
        // its calls below leave no trace.
        CyriVexSdk nothing = init(builder().noBackendRequests());
        assertTrue(nothing instanceof NullSdk);
        nothing.startArticleReadTracker(URL, "3");
        nothing.startAttentionTracker(URL, "3");
        nothing.setNewScrollPosition(10);
        nothing.pauseAttention();
        nothing.startAttention();
        nothing.flushArticle();
        // No request reached the server within a second, and the log still holds only the first
        // SDK's single /p entry.
        assertNull(received.poll(1, SECONDS));
        assertEquals(1, TrackingLog.requests(TAG, localApi + "/p").size());

        // A custom URL after noBackendRequests() turns the backend requests back on.
        assertEquals(SdkFeatures.API_CALLING,
                builder().noBackendRequests().customApiUrl(localApi).build().getConfiguredSdkFeatures());
    }

    @Test
    public void s2_articleReadSendsTheInitialRequestThenTheReadRequest() throws Exception {
        CyriVexSdk sdk = init(logOnly());
        ArticleReadTracker tracker = sdk.startArticleReadTracker(URL, "9", "https://referrer.example/");
        // The initial request carries t=0, the article id as pid, the URL as d and the referrer as
        // b, along with the builder's "5" as f and ver.
        Map<String, String> initial = TrackingLog.await(TAG, API + "/p", "t=0", "pid=9", "d=" + URL,
                "b=https://referrer.example/", "f=5", "ver=5", "ch=Android");
        // u, ul and x differ from run to run, so only their presence is checked.
        assertTrue(initial.keySet().containsAll(Arrays.asList("u", "ul", "x")));

        Map<String, Integer> socialCounts = new HashMap<>();
        socialCounts.put("fb", 3);
        socialCounts.put("vk", 0);
        // Counts set on the tracker's params before the read request fires are included in it,
        // while the count of 0 is left out, so no vk key appears.
        tracker.getParams().setSocialNetworkCounts(socialCounts);
        // 9999 ms is one short of the delay, so no read request exists yet; the next millisecond
        // sends it. The read request therefore fires at exactly 10 seconds of looper time.
        passMainLooperTime(9999);
        assertTrue(TrackingLog.requests(TAG, API + "/p", "t=1").isEmpty());
        passMainLooperTime(1);
        Map<String, String> read = TrackingLog.await(TAG, API + "/p", "t=1", "pid=9", "wc=0", "fb=3");
        assertFalse(read.containsKey("vk"));
    }

    @Test
    public void readRequestIsDroppedByFlushOrANewArticle() throws Exception {
        CyriVexSdk sdk = init(logOnly());
        // Each new read tracker cancels the pending read request of the one before it, and flush
        // cancels the last one. After ten seconds, the three initial requests remain and no read
        // request does.
        sdk.startArticleReadTracker(URL, "1");
        sdk.startArticleReadTracker(URL, "2");
        sdk.startArticleReadTracker(URL, "3");
        sdk.flushArticle();
        passMainLooperTime(10000);
        assertEquals(3, TrackingLog.requests(TAG, API + "/p", "t=0").size());
        assertEquals(0, TrackingLog.requests(TAG, API + "/p", "t=1").size());
    }

    @Test
    public void s3_attentionIsSentEveryFiveSecondsAndKeptAcrossPauses() throws Exception {
        CyriVexSdk sdk = init(logOnly());
        sdk.startAttentionTracker(URL, "4");
        // The first attention request goes out at once with seq=0.
        TrackingLog.await(TAG, API + "/a", "seq=0", "pid=4", "d=" + URL, "f=5");
        Map<String, String> second = TrackingLog.await(TAG, API + "/a", "seq=1");
        long attention = Long.parseLong(second.get("at"));
        // The second tick is awaited, not driven by the looper. It must report at of at least 4900
        // and ar above 4000, bounds that leave room for timer slack around five seconds.
        assertTrue(second.toString(), attention >= 4900 && Long.parseLong(second.get("ar")) > 4000);
        // ts follows TimeProvider's pattern: a four-digit year, then month, day, hours, minutes
        // and seconds.
        assertTrue(second.get("ts").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        sdk.pauseAttention();
        sdk.startAttention();
        // Starting again ticks at once, since pausing dropped the timer, and keeps the earlier time.
        Map<String, String> third = TrackingLog.await(TAG, API + "/a", "seq=2");
        // at keeps growing across the pause, while ar starts again near zero.
        assertTrue(third.toString(), Long.parseLong(third.get("at")) >= attention);
        assertTrue(third.toString(), Long.parseLong(third.get("ar")) < 1000);
    }

    @Test
    public void aNewAttentionTrackerStopsThePreviousOne() throws Exception {
        CyriVexSdk sdk = init(logOnly());
        sdk.startAttentionTracker(URL, "1");
        TrackingLog.await(TAG, API + "/a", "seq=0", "pid=1");
        // The new tracker continues the sequence at seq=1 with its own pid, and the first tracker
        // sends nothing more after its seq=0.
        sdk.startAttentionTracker(URL, "2");
        TrackingLog.await(TAG, API + "/a", "seq=1", "pid=2");
        assertEquals(1, TrackingLog.requests(TAG, API + "/a", "pid=1").size());
    }

    @Test
    public void s4_scrollPositionGoesOutAsSp() throws Exception {
        CyriVexSdk sdk = init(logOnly());
        sdk.startAttentionTracker(URL, "5");
        TrackingLog.await(TAG, API + "/a", "seq=0");
        WebView webView = new WebView(context);
        ScrollView scrollView = new ScrollView(context);
        View content = new View(context);
        scrollView.addView(content);
        sdk.trackScrolling(webView);
        sdk.trackScrolling(scrollView);

        // A position set directly goes out as sp on the next tick.
        sdk.setNewScrollPosition(42);
        assertEquals("42", nextTick(sdk, 1).get("sp"));

        // trackScrolling on a WebView turns on JavaScript and adds the AndroidApi interface.
        // Calling that interface as the page's script would routes 77 to the tracker.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        ((HtmlJsTrackingInterface) shadowOf(webView).getJavascriptInterface("AndroidApi")).setNewScrollPosition(77);
        assertEquals("77", nextTick(sdk, 2).get("sp"));

        // A viewport of 800 scrolled to 400 over content of 2400 reaches half of it.
        scrollView.layout(0, 0, 100, 800);
        content.layout(0, 0, 100, 2400);
        scrollView.scrollTo(0, 400);
        assertEquals("50", nextTick(sdk, 3).get("sp"));
    }

    /**
     * Pausing and then starting attention sends a tick at once, so each check reads the request
     * with the given seq without waiting five seconds.
     */
    private Map<String, String> nextTick(CyriVexSdk sdk, int seq) throws InterruptedException {
        sdk.pauseAttention();
        sdk.startAttention();
        return TrackingLog.await(TAG, API + "/a", "seq=" + seq);
    }

    @Test
    public void s5_eventsAreLoggedAndSentAsGet() throws Exception {
        // The space shows the difference between the two paths: the log keeps the URL as it is,
        // while the GET query carries it URL-encoded.
        String url = URL + "?q=a b";
        init(builder().customApiUrl(localApi).doLogWithTag(TAG)).startArticleReadTracker(url, "6");
        Map<String, String> logged = TrackingLog.await(TAG, localApi + "/p", "pid=6", "d=" + url, "t=0");
        // Each request gets its own copy of the parameters.
        assertFalse(logged.containsKey("os_ver"));

        // The GET adds os_ver and manuf to its own copy of the parameters and sends the URL
        // encoded the way URLEncoder encodes it, with the space as +.
        String request = received.poll(5, SECONDS);
        assertNotNull(request);
        assertTrue(request, request.startsWith("/p?"));
        // Pairs are compared as a set since the query's order is not fixed, and substring(3) drops
        // the leading /p?.
        HashSet<String> pairs = new HashSet<>(Arrays.asList(request.substring(3).split("&")));
        assertTrue(request, pairs.containsAll(Arrays.asList("pid=6", "t=0", "d=" + URLEncoder.encode(url, "UTF-8"),
                "os_ver=35", "manuf=robolectric")));
    }

    @Test
    public void requestsLeaveOutMissingValues() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("a", "x y&z");
        params.put("b", "null");
        params.put("c", " ");
        params.put("e", null);
        // x y&z is sent encoded as x+y%26z, while the text "null", the blank value and the null
        // value are each left out.
        new ApiTrackingRequest(localApi + "/a").send(params);
        String request = received.poll(5, SECONDS);
        assertNotNull(request);
        assertEquals(new HashSet<>(Arrays.asList("a=x+y%26z", "os_ver=35", "manuf=robolectric")),
                new HashSet<>(Arrays.asList(request.substring(3).split("&"))));

        params.clear();
        // An empty map logs "No Params". Otherwise the name comes first, then each pair as "key:
        // value; ", and a's empty value is skipped.
        new LoggingTrackingRequest(TAG, "api").send(params);
        params.put("a", "");
        params.put("b", "1");
        new LoggingTrackingRequest(TAG, "api").send(params);
        assertEquals("No Params", ShadowLog.getLogsForTag(TAG).get(0).msg);
        assertEquals("api: b: 1; \n", ShadowLog.getLogsForTag(TAG).get(1).msg);
    }

    @Test
    public void parametersMapDropsEmptyEntriesAndKeepsTheEarlierValue() {
        ParametersMap map = new ParametersMap();
        // put keeps the first non-empty value: the later empty and null values are ignored, as are
        // the empty and null keys. putPositive drops 0 and keeps 4.
        map.put("a", "1");
        map.put("a", "");
        map.put("a", null);
        map.put("", "2");
        map.put(null, "3");
        map.putPositive("p", 0);
        map.putPositive("q", 4);
        Map<String, String> expected = new HashMap<>();
        expected.put("a", "1");
        expected.put("q", "4");
        assertEquals(expected, map);
    }

    @Test
    public void s6_tokensIdentifyTheVisitor() throws Exception {
        CyriVexSdk sdk = init(logOnly());
        sdk.startArticleReadTracker(URL, "1");
        Map<String, String> first = TrackingLog.await(TAG, API + "/p", "pid=1");
        sdk.startArticleReadTracker(URL, "2");
        Map<String, String> second = TrackingLog.await(TAG, API + "/p", "pid=2");
        // u and ul stay the same from one article to the next, while x differs on each request.
        assertEquals(first.get("u"), second.get("u"));
        assertEquals(first.get("ul"), second.get("ul"));
        assertNotEquals(first.get("x"), second.get("x"));

        // A restarted app keeps its lifetime token.
        init(logOnly()).startArticleReadTracker(URL, "3");
        assertEquals(first.get("ul"), TrackingLog.await(TAG, API + "/p", "pid=3").get("ul"));
    }

    @Test
    public void sessionTokenIsRenewedAfterTheTimeout() throws Exception {
        CyriVexSdk sdk = init(logOnly().sessionTimeoutInSeconds(0));
        sdk.startArticleReadTracker(URL, "1");
        String session = TrackingLog.await(TAG, API + "/p", "pid=1").get("u");
        // The test reads u's first ten characters as the session start in seconds and waits until
        // the clock passes that second. With a timeout of 0, the next request must then carry a
        // new u.
        long started = Long.parseLong(session.substring(0, 10));
        while (System.currentTimeMillis() / 1000 <= started) {
            Thread.sleep(20);
        }
        sdk.startArticleReadTracker(URL, "2");
        assertNotEquals(session, TrackingLog.await(TAG, API + "/p", "pid=2").get("u"));
    }
}
