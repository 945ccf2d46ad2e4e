/*
 * Runs the app inside Robolectric as a user would start it, following each Activity it starts
 * until a time limit and then printing the last screen's visible texts. The loop both advances the
 * main looper and sleeps in real time, because request answers arrive on other threads while
 * screen changes are posted to the looper. Only intents that name a component start an Activity;
 * others are printed as requests to the system.
 */
package com.valdanix.xmzy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users would, inside Robolectric: the manifest's launcher Activity, with
 * the server replacement answering. It runs the main looper for -Drun.seconds (default 10),
 * starts each Activity the app starts and prints which one shows and its visible texts.
 * Not a test: run it with `mvn -B test -Prun`.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry for the app's own package.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = start(intent);
        // run.seconds is read as a long system property, 10 when unset, and turned into
        // milliseconds.
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 10) * 1000;
        while (System.currentTimeMillis() < end) {
            idleFor(100);
            Thread.sleep(100);
            // Each pass takes at most one started intent from the queue. An intent with no
            // component is implicit and is only printed, since no class can be built from it.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null) {
                    System.out.println("== The app asks the system for: " + next);
                } else {
                    shown = start(next);
                }
            }
        }
        print(shown);
    }

    private Activity start(Intent intent) throws Exception {
        // The class the intent's component names is loaded by reflection, and asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== Started: " + type.getSimpleName());
        return activity;
    }

    private void print(Activity activity) {
        System.out.println("== Showing: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // The latest alert dialog is added only while it is still showing, so a dismissed dialog
        // is not reported.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog] " + shadowOf(dialog).getMessage());
        }
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private void collect(View view, List<String> texts) {
        // A view that is not shown is skipped along with all its children, so only visible,
        // non-empty texts are collected, in tree order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
