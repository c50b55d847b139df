package com.example.plaba_000.securenotebook.activities.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.PasswordLogin;
import com.example.plaba_000.securenotebook.activities.PatternLogin;
import com.example.plaba_000.securenotebook.app.MyApplication;

/**
 * App lock: a screen that comes back after more than 500 ms away asks for the password or
 * pattern again. Android calls onActivityResult and onRequestPermissionsResult after onPause and
 * before onResume, so a subclass may clear isLocked there.
 */
public class BaseActivity extends AppCompatActivity {

    public static boolean isLocked;

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("applock_checkbox", true) && isLocked
                && System.currentTimeMillis() - MyApplication.mLastPause > 500) {
            if (prefs.getString(getString(R.string.auth_method_pref_key), "Password").equals("Password"))
                startActivityForResult(new Intent(this, PasswordLogin.class), 12141);
            else startActivityForResult(new Intent(this, PatternLogin.class), 1214);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.mLastPause = System.currentTimeMillis();
        isLocked = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 12141 || requestCode == 1214) && resultCode == RESULT_OK) isLocked = false;
    }
}
