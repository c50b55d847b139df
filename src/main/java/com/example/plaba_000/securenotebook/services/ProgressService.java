/*
 * Base of the progress services. onCreate registers on the default shared preferences and posts
 * the notification with 0 done. Each change to the subclass's key reposts it with the stored
 * count. onDestroy unregisters and cancels it. A subclass supplies only the key and a string
 * resource that formats the count.
 */
package com.example.plaba_000.securenotebook.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;

import com.example.plaba_000.securenotebook.utils.Utils;

/**
 * While it runs, shows as a notification the count of images done that the backup code writes to
 * the preference progressKey; the backup code stops it when the last image is done.
 */
public abstract class ProgressService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * A single fixed ID, so each showProgress replaces the same notification and onDestroy can
     * cancel it.
     */
    private static final int NOTIFICATION_ID = -1;
    private final String mProgressKey;
    private final int mProgressText;

    ProgressService(String progressKey, @StringRes int progressText) {
        mProgressKey = progressKey;
        mProgressText = progressText;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        showProgress(0);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Changes to other keys in the same preferences file are ignored, and a removed key reads
        // as 0.
        if (mProgressKey.equals(key)) showProgress(prefs.getInt(key, 0));
    }

    /**
     * The progress bar is indeterminate (max 0) because only a done count is known, not a total.
     * The title is mProgressText formatted with done, so 3 fills its placeholder with 3.
     */
    private void showProgress(int done) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
                Utils.notificationBuilder(this)
                        .setContentTitle(getString(mProgressText, done))
                        .setProgress(0, 0, true)
                        .build());
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
