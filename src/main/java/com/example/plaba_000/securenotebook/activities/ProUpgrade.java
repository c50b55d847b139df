package com.example.plaba_000.securenotebook.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.base.BaseActivity;

/**
 * Tells of the upgrade; no billing is called.
 */
public class ProUpgrade extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.pro_text);
        setContentView(text);
    }
}
