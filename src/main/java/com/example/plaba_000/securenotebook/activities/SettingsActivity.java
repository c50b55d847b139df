package com.example.plaba_000.securenotebook.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.base.BaseActivity;

/**
 * The preferences that the screens read: text_size, color_list, style_list, list_grid,
 * applock_checkbox and the auth method.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
