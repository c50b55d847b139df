/*
 * Keeps its counters in the private "apprater" preferences and checks them on each call to
 * app_launched. A launch count of at least 7 and 3 days since the first stored launch must both
 * hold before the dialog appears.
 */
package com.example.plaba_000.securenotebook.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.example.plaba_000.securenotebook.R;

/**
 * Counts launches and days since the first one, and past both thresholds asks once to rate the
 * app: rate opens its store page, later starts the count again, never stops asking.
 */
public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Both the rate and the never buttons set this, and after that launches are no longer
        // counted.
        if (prefs.getBoolean("dontshowagain", false)) return;

        long launchCount = prefs.getLong("launch_count", 0) + 1;
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 means no first launch is stored, on fresh preferences or after the later button
        // removed the key. This launch then opens the 3-day window.
        if (firstLaunch == 0) firstLaunch = System.currentTimeMillis();
        prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply();

        // Example: first launch at time T. A seventh launch at T plus 2 days does not prompt, but
        // any launch from T plus 3 days on passes both checks. The dialog then returns on every
        // launch until a button is pressed.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DAY_MILLIS) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(Context context, SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, (dialog, which) -> {
                    prefs.edit().putBoolean("dontshowagain", true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                })
                .setNeutralButton(R.string.rate_later, (dialog, which) ->
                        prefs.edit().remove("launch_count").remove("date_firstlaunch").apply())
                .setNegativeButton(R.string.rate_never, (dialog, which) ->
                        prefs.edit().putBoolean("dontshowagain", true).apply())
                .show();
    }
}
