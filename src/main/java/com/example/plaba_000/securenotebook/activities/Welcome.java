/*
 * Runs the start screen, where the user types a subject and a note, saves them through DBHandler
 * and then opens ViewAllNotes; it also routes menu choices to other screens or to confirmation
 * dialogs. onCreate binds the views with ButterKnife, styles the two fields from the default
 * shared preferences through setLayout, and wires the save and view buttons. A preference listener
 * is created in onCreate and registered in onResume, and it reruns setLayout so the fields follow
 * settings changes. Menu actions open the settings, search, backup, about and upgrade screens, or
 * show dialogs that delete all notes or clear the user and security tables.
 */
package com.example.plaba_000.securenotebook.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.backup.BackupRestore;
import com.example.plaba_000.securenotebook.activities.base.BaseAdActivity;
import com.example.plaba_000.securenotebook.app.MyApplication;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.utils.AppRater;
import com.example.plaba_000.securenotebook.utils.PermissionChecker;

import java.text.DateFormat;
import java.util.Date;

/**
 * Main screen for writing a first note and reaching the menu actions.
 *
 */
public class Welcome extends BaseAdActivity {

    @BindView(R.id.note)
    EditText etNote;

    @BindView(R.id.subject)
    EditText etSubject;

    @BindView(R.id.view)
    Button viewNote;
    @BindString(R.string.no_display)
    String noNotesDisplay;

    @BindView(R.id.save)
    Button save;
    @BindString(R.string.notes_deleted)
    String allNotesDeleted;
    @BindString(R.string.password_deleted)
    String passwordDeleted;
    @BindString(R.string.search_term)
    String searchTerm;
    @BindString(R.string.maybe_empty)
    String subjectNoteEmpty;

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so an
     * unreferenced anonymous listener could be collected and stop firing. It is null until
     * onCreate assigns it, and onCreate runs before the registration in onResume.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    private PermissionChecker mPermissionChecker;

    /**
     * Returns the layout id for the base activity; every view bound below must exist in that
     * layout or the required bindings fail.
     */
    @Override
    protected int getContentView(){
        return R.layout.activity_welcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the annotated fields. It must run before setLayout and the click listeners below,
        // which use those fields.
        ButterKnife.bind(this);

        //Determine if application should ask for rating
        AppRater.app_launched(this);
        // Records the current time in a static field of MyApplication that is shared across the
        // app.
        MyApplication.mLastPause= System.currentTimeMillis();

        setLayout();
        // Any preference change, whatever its key, restyles both fields.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                setLayout();
            }
        };

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFirstNote();
            }
        });

        viewNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If no notes exist, display toast message
                if(DBHandler.getInstance(Welcome.this).selectCountTable("Notes") > 0) {
                    startActivity(new Intent(Welcome.this, ViewAllNotes.class));
                }

                else
                    Toast.makeText(getApplicationContext(), noNotesDisplay, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads three preferences that are stored as strings and parses them as ints, so a non-numeric
     * stored value makes Integer.parseInt throw NumberFormatException. The defaults are size 18,
     * color 1 and style 1.
     */
    public void setLayout(){
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        int textSize = Integer.parseInt(getPrefs.getString("text_size", "18"));
        int color = Integer.parseInt(getPrefs.getString("color_list", "1"));
        int fontStyle = Integer.parseInt(getPrefs.getString("style_list", "1"));

        // Style values 1 to 4 map to the Typeface style constants 0 to 3 (NORMAL, BOLD, ITALIC,
        // BOLD_ITALIC). For example, the default 1 gives 0, which is normal text.
        etSubject.setTypeface(null, fontStyle-1);
        etNote.setTypeface(null, fontStyle-1);

        // Colors 1 to 5 each choose one drawable for both fields. Any other value matches no case
        // and leaves the current backgrounds unchanged.
        switch (color) {
            case 1:
                etSubject.setBackgroundResource(R.drawable.view_note_style);
                etNote.setBackgroundResource(R.drawable.view_note_style);
                break;
            case 2:
                etSubject.setBackgroundResource(R.drawable.note_style_white);
                etNote.setBackgroundResource(R.drawable.note_style_white);
                break;
            case 3:
                etSubject.setBackgroundResource(R.drawable.note_style_green);
                etNote.setBackgroundResource(R.drawable.note_style_green);
                break;
            case 4:
                etSubject.setBackgroundResource(R.drawable.note_style_blue);
                etNote.setBackgroundResource(R.drawable.note_style_blue);
                break;
            case 5:
                etSubject.setBackgroundResource(R.drawable.note_style_red);
                etNote.setBackgroundResource(R.drawable.note_style_red);
                break;
        }
        // Scaled pixels follow the system font scale; the default of 18 becomes 18 sp.
        etSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        etNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    //Send the app to the background instead of going back to the previous screen
    @Override
    public void onBackPressed() {
        // Backgrounds the whole task, so this activity is not finished and the user does not
        // return to an earlier screen.
        moveTaskToBack(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_welcome, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch checks a different menu id, so at most one action runs. Only settings
        // returns true early; every other branch ends at the value from super.
        int id = item.getItemId();

        /*
        Menu actions
         */

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        if (id == R.id.delnote) {

            // Opens a dialog without a title bar. OK deletes every row of the Notes table, and
            // cancel only closes the dialog, leaving the data as it was.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.delete_alert);
            dialog.show();

            // These lookups come after setContentView, so the dialog's layout is already inflated
            // and the ids resolve.
            TextView tvDialogMsg = ButterKnife.findById(dialog, R.id.tvConfirmationText);
            tvDialogMsg.setText(R.string.delete_alert);

            final Button delete_ok_button = ButterKnife.findById(dialog, R.id.ok);
            final Button delete_cancel_button = ButterKnife.findById(dialog, R.id.cancel);

            delete_ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBHandler.getInstance(Welcome.this).deleteFromTable("Notes");
                    Toast.makeText(getApplicationContext(), allNotesDeleted, Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                }
            });
            delete_cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

        }
        if (id == R.id.resetpass) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.account_reset);
            dialog.show();

            final Button reset_delete_button = ButterKnife.findById(dialog, R.id.yes);
            final Button reset_cancel_button = ButterKnife.findById(dialog, R.id.no);

            reset_delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears both the user and the security tables and then starts MainActivity;
                    // the toast and the navigation happen before the dialog closes.
                    DBHandler.getInstance(Welcome.this).deleteFromTable("MyUser");
                    DBHandler.getInstance(Welcome.this).deleteFromTable("Security");

                    Toast.makeText(getApplicationContext(), passwordDeleted, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Welcome.this, MainActivity.class));

                    dialog.cancel();
                }
            });

            reset_cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }

            });
        }

        if (id == R.id.action_pro) {
            startActivity(new Intent(this, ProUpgrade.class));
        }

        if (id == R.id.brdata) {
            startActivity(new Intent(this, BackupRestore.class));
        }

        if (id == R.id.search) {
            final Dialog dialog = new Dialog(this);
            dialog.setTitle(getString(R.string.title_activity_search_result));
            dialog.setContentView(R.layout.search_box);
            dialog.show();
            final Button search = ButterKnife.findById(dialog, R.id.searchButton);
            final EditText subject = ButterKnife.findById(dialog, R.id.searchText);


            // Enter on key-down triggers the same handler as the button. Returning true consumes
            // the event so the text field does not also handle it.
            subject.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        search.performClick();
                        return true;
                    }

                    return false;
                }

            });

            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String searchText = subject.getText().toString();
                    // Empty input shows a toast and keeps the dialog open. Text made only of
                    // spaces still counts as a term, because the length is checked without
                    // trimming.
                    if (searchText.length() == 0) {
                        Toast.makeText(getApplicationContext(), searchTerm, Toast.LENGTH_SHORT).show();
                    } else {

                        Intent intentBundle = new Intent(Welcome.this, SearchResult.class);
                        Bundle basket = new Bundle();
                        // The term travels under the extra key "Search", and the receiving screen
                        // has to read that same key.
                        basket.putString("Search", searchText);
                        intentBundle.putExtras(basket);
                        startActivity(intentBundle);
                        dialog.cancel();
                    }
                }
            });

        }

        if (id == R.id.about) {
            startActivity(new Intent(this, About.class));
        }

        // The save menu item reuses the button's path, so both apply the same empty-field check.
        if (id == R.id.save) {
            saveFirstNote();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Registered on each resume, so edits made in SettingsActivity restyle the fields when the
        // user returns to this screen.
        getPrefs.registerOnSharedPreferenceChangeListener(listener);
    }


    /*
    Takes the content of note and subject fields and stores it in the NOTES table,
    WELCOME SCREEN
     */

    private void saveFirstNote() {

        String noteTextString = etNote.getText().toString();
        String subjectString = etSubject.getText().toString();

        Date date = new Date();

        // Both fields are required; if either is empty a toast is shown and nothing is stored.
        if (noteTextString.length() == 0 || subjectString.length() == 0) {
            Toast.makeText(getApplicationContext(), subjectNoteEmpty, Toast.LENGTH_SHORT).show();
        }

        else{

            Note note = new Note();
            note.setNote(noteTextString);
            note.setSubject(subjectString);
            // The date is stored as text in the device locale's default date-time format rather
            // than as a timestamp, so its form varies with the locale.
            note.setDate(DateFormat.getDateTimeInstance().format(date));

            // After the insert the screen always moves to ViewAllNotes, and the input fields are
            // not cleared here.
            DBHandler.getInstance(Welcome.this).insertFirstNote(note);
            startActivity(new Intent(Welcome.this, ViewAllNotes.class)); //go to view notes once saved
        }
    }
}
