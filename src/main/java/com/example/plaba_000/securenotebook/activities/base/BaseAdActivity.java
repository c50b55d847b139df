package com.example.plaba_000.securenotebook.activities.base;

import android.os.Bundle;

/**
 * A locked screen whose layout is set here, before its subclass binds its views.
 */
public abstract class BaseAdActivity extends BaseActivity {

    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
    }
}
