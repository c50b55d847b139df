package com.example.plaba_000.securenotebook.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.app.MyApplication;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;

/**
 * A 3 by 3 pad: the pattern is the order of the dots tapped, e.g. "1478". With no stored pattern
 * the first one entered is stored and counts as a login. Given a "pass" extra (a restored copy's
 * pattern) it checks against that instead.
 */
public class PatternLogin extends AppCompatActivity {

    private final StringBuilder mPattern = new StringBuilder();
    private TextView tvPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout pad = new LinearLayout(this);
        pad.setOrientation(LinearLayout.VERTICAL);
        pad.setGravity(Gravity.CENTER);
        tvPattern = new TextView(this);
        pad.addView(tvPattern);
        for (int row = 0; row < 3; row++) {
            LinearLayout buttons = new LinearLayout(this);
            for (int column = 1; column <= 3; column++) {
                String dot = String.valueOf(row * 3 + column);
                Button button = new Button(this);
                button.setText(dot);
                button.setOnClickListener(view -> {
                    mPattern.append(dot);
                    tvPattern.setText(mPattern);
                });
                buttons.addView(button);
            }
            pad.addView(buttons);
        }
        Button clear = new Button(this);
        clear.setText(R.string.clear);
        clear.setOnClickListener(view -> {
            mPattern.setLength(0);
            tvPattern.setText(mPattern);
        });
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(view -> checkPattern(mPattern.toString()));
        pad.addView(clear);
        pad.addView(ok);
        setContentView(pad);
    }

    private void checkPattern(String pattern) {
        DBHandler dbHandler = DBHandler.getInstance(this);
        String pass = getIntent().getStringExtra("pass");
        boolean loggedIn;
        if (pass != null) {
            loggedIn = pass.equals(pattern);
        } else if (dbHandler.authMethodCount("Pattern") == 0) {
            loggedIn = pattern.length() > 0;
            if (loggedIn) dbHandler.setPass("Pattern", pattern);
        } else {
            loggedIn = dbHandler.loginCheck("Pattern", pattern);
        }
        mPattern.setLength(0);
        tvPattern.setText(mPattern);
        if (loggedIn) {
            // the screen behind this one checks the lock again when it comes back
            MyApplication.mLastPause = System.currentTimeMillis();
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, R.string.wrong_pass, Toast.LENGTH_SHORT).show();
        }
    }
}
