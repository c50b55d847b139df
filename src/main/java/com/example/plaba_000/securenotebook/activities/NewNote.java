package com.example.plaba_000.securenotebook.activities;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.base.BaseActivity;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.recievers.AlarmReceiver;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Writes a new note into the folder given as "folder_id", with an optional reminder. The
 * reminder's alarm has the note's id as request code and an Intent to AlarmReceiver, as EditNote
 * cancels it.
 */
public class NewNote extends BaseActivity {

    private Calendar mReminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_note);
        EditText etSubject = findViewById(R.id.subject);
        EditText etNote = findViewById(R.id.note);
        Button btnReminder = findViewById(R.id.btn_reminder);
        btnReminder.setOnClickListener(view -> {
            Calendar chosen = Calendar.getInstance();
            new DatePickerDialog(this, (datePicker, year, month, day) -> {
                chosen.set(year, month, day);
                new TimePickerDialog(this, (timePicker, hour, minute) -> {
                    chosen.set(Calendar.HOUR_OF_DAY, hour);
                    chosen.set(Calendar.MINUTE, minute);
                    chosen.set(Calendar.SECOND, 0);
                    mReminder = chosen;
                    btnReminder.setText(getString(R.string.reminder_for) + ": "
                            + DateFormat.getDateTimeInstance().format(chosen.getTime()));
                }, chosen.get(Calendar.HOUR_OF_DAY), chosen.get(Calendar.MINUTE), true).show();
            }, chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH)).show();
        });
        findViewById(R.id.save).setOnClickListener(view -> {
            String subject = etSubject.getText().toString();
            String text = etNote.getText().toString();
            if (subject.length() == 0 || text.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.maybe_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            Note note = new Note();
            note.setSubject(subject);
            note.setNote(text);
            note.setDate(DateFormat.getDateTimeInstance().format(new Date()));
            note.setFolderId(getIntent().getStringExtra("folder_id"));
            if (mReminder != null)
                note.setReminder(DateFormat.getDateTimeInstance().format(mReminder.getTime()));
            long id = DBHandler.getInstance(this).saveNote(note, mReminder != null);
            if (mReminder != null) {
                Intent intent = new Intent(getBaseContext(), AlarmReceiver.class).putExtra("ID", String.valueOf(id));
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        getBaseContext(), (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, mReminder.getTimeInMillis(), pendingIntent);
            }
            setResult(RESULT_OK);
            finish();
        });
    }
}
