package com.example.plaba_000.securenotebook.app;

import android.app.Application;

public class MyApplication extends Application {

    /**
     * When a screen of the app was last left; the app lock asks again only after more than
     * 500 ms away.
     */
    public static long mLastPause;
}
