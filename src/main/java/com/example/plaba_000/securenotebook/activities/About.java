package com.example.plaba_000.securenotebook.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.base.BaseActivity;

public class About extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.about_text);
        setContentView(text);
    }
}
