/*
 * Checks note creation, editing, deletion, sharing, speech input and reminders through the real
 * screens. Tests seed notes with addNote, open ViewAllNotes and pick a folder page, then reach
 * NewNote or EditNote by tapping. They check the toast, whether the screen finishes, the rows on
 * the page and the stored notes, images and alarms. writeNote drives NewNote, including the date
 * and time pickers for a reminder. Lists are read again after returnResult passes a finished
 * screen's result back to ViewAllNotes.
 */
package com.example.plaba_000.securenotebook.notes;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.EditNote;
import com.example.plaba_000.securenotebook.activities.NewNote;
import com.example.plaba_000.securenotebook.activities.ViewAllNotes;
import com.example.plaba_000.securenotebook.activities.Welcome;
import com.example.plaba_000.securenotebook.fragments.NotesFolderFragment;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.folder.Folder;
import com.example.plaba_000.securenotebook.recievers.AlarmReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class NotesTest extends NotesTestCase {

    /**
     * The field ids differ between NewNote and EditNote, so they are passed in.
     */
    private static void type(Activity screen, int subjectId, String subject, int noteId, String note) {
        ((EditText) screen.findViewById(subjectId)).setText(subject);
        ((EditText) screen.findViewById(noteId)).setText(note);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void confirmDelete(EditNote edit) {
        shadowOf(edit).clickMenuItem(R.id.delete);
        // yes_button confirms the delete dialog that the menu item opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
    }

    /** The id of the newest note in Default. */
    private static String newestId() {
        // Takes the first folder in the list as Default.
        return db().getNotesList(db().getFolderList().get(0), 1).get(0).getId();
    }

    /** Taps the row and brings up the EditNote it opens. */
    private static EditNote open(ViewAllNotes all, NotesFolderFragment page, int position) {
        tap(list(page), position);
        return follow(all, EditNote.class);
    }

    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private static void pressOk(DialogInterface dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's follow-up run before the next dialog is read.
        idle();
    }

    /** The page's add button, then NewNote saved with an optional reminder on 20 May 2030, 14:30. */
    private static NewNote writeNote(ViewAllNotes all, NotesFolderFragment page, String subject, String note, boolean reminder) {
        page.getView().findViewById(R.id.fab).performClick();
        NewNote newNote = follow(all, NewNote.class);
        // Date comes first, then time: confirming the date picker opens the time picker, which is
        // read as the latest dialog.
        if (reminder) {
            newNote.findViewById(R.id.btn_reminder).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            date.updateDate(2030, Calendar.MAY, 20);
            pressOk(date);
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(14, 30);
            pressOk(time);
        }
        type(newNote, R.id.subject, subject, R.id.note, note);
        // Saving may be refused and keep the screen open, so callers check isFinishing.
        newNote.findViewById(R.id.save).performClick();
        return newNote;
    }

    @Test
    public void viewButtonShowsFolderStripAndOnePagePerFolder() {
        Welcome welcome = welcome();
        // With no notes, the view button only toasts and starts nothing.
        welcome.findViewById(R.id.view).performClick();
        assertEquals(welcome.getString(R.string.no_display), lastToast());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        addNote("Shopping", "milk");
        db().createFolder(new Folder("Work"));
        ViewAllNotes all = viewAll();
        // Default, Work and the entry that creates a folder
        assertEquals(3, ((RecyclerView) all.findViewById(R.id.rvFolders)).getAdapter().getItemCount());
        // Two pages: the entry that creates folders gets no page.
        assertEquals(2, ((ViewPager) all.findViewById(R.id.noteListViewPager)).getAdapter().getCount());
        assertEquals(asList("Shopping"), titles(list(page(all, "Default"))));
        assertEquals(Collections.emptyList(), titles(list(page(all, "Work"))));
    }

    @Test
    public void addButtonSavesNewNoteIntoItsFolder() {
        db().createFolder(new Folder("Work"));
        addNote("Shopping", "milk");
        ViewAllNotes all = viewAll();
        NotesFolderFragment work = page(all, "Work");

        // An empty body is refused with maybe_empty, and the screen stays open.
        NewNote newNote = writeNote(all, work, "Report", "", false);
        assertEquals(newNote.getString(R.string.maybe_empty), lastToast());
        assertFalse(newNote.isFinishing());

        newNote = writeNote(all, work, "Report", "due Friday", false);
        assertTrue(newNote.isFinishing());
        returnResult(all, newNote);
        // The new note appears on Work and not on Default.
        assertEquals(asList("Report"), titles(list(work)));
        assertEquals(asList("Shopping"), titles(list(page(all, "Default"))));
    }

    @Test
    public void backInEditNoteSavesClosesDeletesOrRefuses() {
        addNote("Shopping", "milk");
        addNote("Work", "report");
        ViewAllNotes all = viewAll();
        NotesFolderFragment page = page(all, "Default");

        // Row 1 is Shopping, because Work, added later, sits at row 0.
        EditNote edit = open(all, page, 1);
        assertEquals("Shopping", text(edit, R.id.editSub));
        assertEquals("milk", text(edit, R.id.editNote));
        assertEquals(edit.getString(R.string.created_on) + ": 1 May 2020", text(edit, R.id.date));
        edit.onBackPressed();
        // For an unchanged note, back closes with RESULT_CANCELED.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());

        edit = open(all, page, 1);
        type(edit, R.id.editSub, "Shopping list", R.id.editNote, "");
        // A changed subject with an empty body is refused.
        edit.onBackPressed();
        assertEquals(edit.getString(R.string.maybe_empty), lastToast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.editNote)).setText("milk, eggs");
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        returnResult(all, edit);
        // Editing leaves the note at row 1, and the saved body is the second entry in the stored
        // list.
        assertEquals(asList("Work", "Shopping list"), titles(list(page)));
        assertEquals("milk, eggs", db().getNotesList(db().getFolderList().get(0), 1).get(1).getNote());

        edit = open(all, page, 0);
        // With both fields empty, back deletes the note instead of saving it, leaving one note,
        // and starts ViewAllNotes.
        type(edit, R.id.editSub, "", R.id.editNote, "");
        edit.onBackPressed();
        assertEquals(1, db().selectCountTable("Notes"));
        follow(edit, ViewAllNotes.class);
    }

    @Test
    public void deleteMenuRemovesNoteImagesAndAlarm() throws Exception {
        addNote("Shopping", "milk");
        ViewAllNotes all = viewAll();
        NotesFolderFragment page = page(all, "Default");
        // A note with a reminder schedules exactly one alarm.
        returnResult(all, writeNote(all, page, "Dentist", "at 3", true));
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        File image = new File(all.getFilesDir(), "images/a.jpg");
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        ImageAttach attach = new ImageAttach();
        // The attachment uses the same FileProvider uri form the app stores.
        attach.setImageUriString(FileProvider.getUriForFile(all, all.getPackageName() + ".provider", image).toString());
        String dentist = newestId();
        db().insertImage(attach, dentist);

        // Dentist is the newest note, at row 0.
        EditNote edit = open(all, page, 0);
        confirmDelete(edit);
        assertTrue(edit.isFinishing());
        all = follow(edit, ViewAllNotes.class);
        assertEquals(edit.getString(R.string.note_delete), lastToast());
        // Once the id is gone, selectNote returns a note with no subject.
        assertNull(db().selectNote(dentist).getSubject());
        assertEquals(0, db().selectAttachedImages(dentist).size());
        assertFalse(image.exists());
        // The delete also cancels the reminder's alarm.
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());

        // Deleting the last note goes back to Welcome, which reports that there is nothing to
        // show.
        confirmDelete(edit = open(all, page(all, "Default"), 0));
        follow(edit, Welcome.class);
        assertEquals(edit.getString(R.string.no_display), lastToast());
        assertEquals(0, db().selectCountTable("Notes"));
    }

    @Test
    public void shareMenuSendsSubjectAndNote() {
        addNote("Shopping", "milk");
        ViewAllNotes all = viewAll();
        EditNote edit = open(all, page(all, "Default"), 0);
        shadowOf(edit).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Subject and body travel as separate extras on a plain-text send inside a chooser.
        assertEquals("text/plain", send.getType());
        assertEquals("Shopping", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("milk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void speechMenuAppendsFirstResultToNote() {
        addNote("Shopping", "milk");
        ViewAllNotes all = viewAll();
        EditNote edit = open(all, page(all, "Default"), 0);
        shadowOf(edit).clickMenuItem(R.id.speech);
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(asList("and eggs", "and legs")));
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, result);
        // Only the first result is used. It is appended straight after the body with a trailing
        // space: "milk" + "and eggs" + " ".
        assertEquals("milkand eggs ", text(edit, R.id.editNote));

        // With activity checking on, starting an intent that no installed app handles fails, and
        // the editor then reports speech as unsupported.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(edit).clickMenuItem(R.id.speech);
        assertEquals(edit.getString(R.string.speech_not_supported), lastToast());
    }

    @Test
    public void reminderAlarmNotifiesAndOpensNoteThenClears() {
        addNote("Shopping", "milk");
        ViewAllNotes all = viewAll();
        NotesFolderFragment page = page(all, "Default");
        returnResult(all, writeNote(all, page, "Dentist", "at 3", true));
        // Index 2 of getCompoundDrawables is the right-hand drawable, which only the reminder note
        // has.
        assertNotNull(row(list(page), 0).getCompoundDrawables()[2]);
        assertNull(row(list(page), 1).getCompoundDrawables()[2]);

        String id = newestId();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        // Calendar.getInstance keeps the current milliseconds, so the times are compared in whole
        // seconds.
        Calendar when = Calendar.getInstance();
        when.set(2030, Calendar.MAY, 20, 14, 30, 0);
        assertEquals(when.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        // The note id is the PendingIntent request code.
        assertEquals(Integer.parseInt(id), shadowOf(alarm.operation).getRequestCode());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        shadowOf(alarms()).fireAlarm(alarm);
        idle();
        Notification notification = shadowOf((NotificationManager) all.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Dentist", notification.extras.getString(Notification.EXTRA_TITLE));
        // Firing the alarm clears the stored reminder.
        assertNull(db().selectNote(id).getReminder());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification's intent opens EditNote on the same note.
        assertEquals("Dentist", text(Robolectric.buildActivity(EditNote.class, open).setup().get(), R.id.editSub));
    }
}
