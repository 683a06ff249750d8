/*
 * Drives the example app from one Robolectric test and prints what happens instead of asserting
 * it. The main looper's clock moves only inside passTime, which also sleeps for real. This lets
 * work on other threads, such as the feed fetch and the SDK's requests, finish while the tasks
 * scheduled on the main thread fire. logsPrinted persists between printSdkLogs calls, so each SDK
 * log line is printed once.
 */
package com.cyrivex.contentinsightssdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The host's part of running the example app, with Robolectric as its Android host (scripts/run.sh
 * start): launches the app through its manifest's launcher, prints the titles the list shows, taps
 * each row named in the "rows" property, keeps that screen open while the main looper's clock moves
 * on with real time, backs out of it, and last presses back on the list and answers Yes. It prints
 * what the SDK logs under its tag as it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleAppHost {

    private static final String SDK_LOG_TAG = "CyriVex";

    private int logsPrinted = 0;

    @Test
    public void runExampleApp() throws Exception {
        Context application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName());
        // The launcher intent names the activity the manifest marks as launcher, so the run starts
        // where the app starts and not at a fixed class.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        ActivityController<Activity> main = launch(launcher);

        ListView list = (ListView) main.get().findViewById(R.id.lvArticles);
        // The feed loads off the main thread. Polling for up to 30 seconds, 100 ms per step, gives
        // it time to finish. An adapter that is still null after that means the load failed.
        long deadline = System.currentTimeMillis() + 30000;
        while (list.getAdapter() == null && System.currentTimeMillis() < deadline) {
            passTime(100);
        }
        if (list.getAdapter() == null) {
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            // Prints the error dialog's message if there is one, then ends the run, since there
            // are no rows to tap.
            System.out.println("No list. " + (error == null ? "" : shadowOf(error).getMessage()));
            return;
        }
        System.out.println("Titles shown:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds a fresh row view for position i, so titles can be read without the
            // list being laid out.
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle);
            System.out.println("  " + i + ": " + row.getText());
        }

        // Rows come from the comma-separated "rows" system property, for example 1,3 taps rows 1
        // and 3. Without the property, rows 0, 1 and 2 are tapped. A value that is not a number
        // throws NumberFormatException.
        for (String row : System.getProperty("rows", "0,1,2").split(",")) {
            int position = Integer.parseInt(row.trim());
            System.out.println("Tap row " + position);
            shadowOf(list).performItemClick(position);
            // performItemClick only records the intent it started. The screen is built from that
            // intent by hand, and the list is paused and stopped first, as it would be when a real
            // activity takes over.
            Intent started = shadowOf(main.get()).getNextStartedActivity();
            main.pause().stop();
            ActivityController<Activity> screen = launch(started);
            // The content view's first child is cast to WebView, so a screen whose root is some
            // other view fails here with a ClassCastException.
            WebView page = (WebView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("  screen " + screen.get().getClass().getSimpleName()
                    + " shows " + shadowOf(page).getLastLoadedUrl());
            // Twelve seconds on screen lets delayed SDK requests fire, such as the read request
            // SdkJobsTest sees after 10000 ms and the attention requests it sees every five
            // seconds.
            passTime(12000);
            pressBack(screen.get());
            screen.pause().stop().destroy();
            // Restarting and then resuming brings the list back to the front, as returning from
            // the screen would.
            main.restart().resume();
            printSdkLogs();
        }

        System.out.println("Back on the list");
        pressBack(main.get());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  dialog: " + shadowOf(exit).getMessage() + " -> Yes");
        // Yes is the positive button; clicking it should finish the activity, which isFinishing
        // then reports.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        passTime(100);
        System.out.println("  app finishing: " + main.get().isFinishing());
        main.pause().stop().destroy();
        printSdkLogs();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<Activity> launch(Intent intent) throws ClassNotFoundException {
        // The class named by the intent's component is loaded by reflection, so any activity the
        // app starts can be built. Robolectric's setup then runs create, start, post-create,
        // resume and visible.
        Class<Activity> activity = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Launch " + activity.getSimpleName());
        return Robolectric.buildActivity(activity, intent).setup();
    }

    private void pressBack(Activity activity) {
        // Sends key down and then key up, as a real press would, and the short pass afterwards
        // runs whatever the press posted to the main looper.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        passTime(100);
    }

    /** Moves the main looper's clock on with real time, in steps of 100 ms. */
    private void passTime(long millis) {
        // Each step sleeps 100 ms of wall time and then idles the looper for the same span. A
        // request of 250 therefore runs three steps, at 0, 100 and 200, and moves the clock 300
        // ms.
        for (long passed = 0; passed < millis; passed += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of losing it; the loop still carries on with
                // its remaining steps.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void printSdkLogs() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(SDK_LOG_TAG);
        // Starts at the count already printed, so each call prints only the entries logged since
        // the last call; ShadowLog keeps the whole list for the run.
        for (; logsPrinted < logs.size(); logsPrinted++) {
            System.out.println("  SDK log: " + logs.get(logsPrinted).msg.trim());
        }
    }
}
