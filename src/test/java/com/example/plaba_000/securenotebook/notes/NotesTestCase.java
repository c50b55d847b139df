/*
 * Helpers for the notes tests, built on AppTestCase. Notes are seeded straight into the database
 * through DBHandler, and the Welcome activity is built and resumed with Robolectric. Its view
 * button then leads to ViewAllNotes, whose fragments are looked up by the name of their "folder"
 * argument. The lists are given a fixed size so their rows exist, and rows are then read or
 * clicked by adapter position. Call list() before row, tap or titles.
 */
package com.example.plaba_000.securenotebook.notes;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.plaba_000.securenotebook.AppTestCase;
import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.ViewAllNotes;
import com.example.plaba_000.securenotebook.activities.Welcome;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.fragments.NotesFolderFragment;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the notes tests: reaching the lists from Welcome and reading their rows. */
abstract class NotesTestCase extends AppTestCase {

    static DBHandler db() {
        // Each helper reaches the database through this call on the Robolectric application, so
        // seeded notes and later reads use the same handler.
        return DBHandler.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A note in Default, as Welcome's save stores it. */
    static void addNote(String subject, String text) {
        Note note = new Note();
        note.setSubject(subject);
        note.setNote(text);
        // A fixed date string keeps the seeded rows independent of the clock.
        note.setDate("1 May 2020");
        db().insertFirstNote(note);
    }

    static Welcome welcome() {
        return Robolectric.buildActivity(Welcome.class).setup().get();
    }

    /** Welcome's view button. */
    static ViewAllNotes viewAll() {
        Welcome welcome = welcome();
        welcome.findViewById(R.id.view).performClick();
        ViewAllNotes all = follow(welcome, ViewAllNotes.class);
        idle();
        return all;
    }

    static NotesFolderFragment page(ViewAllNotes all, String folder) {
        // The first fragment whose "folder" argument carries this name is returned. If the loop
        // finds none, the AssertionError names the missing folder.
        for (Fragment f : all.getSupportFragmentManager().getFragments())
            if (((Folder) f.getArguments().getParcelable("folder")).getName().equals(folder))
                return (NotesFolderFragment) f;
        throw new AssertionError("no page " + folder);
    }

    /** The list laid out, so that its rows exist. */
    static RecyclerView list(View list) {
        // The 480 by 800 exact size gives the RecyclerView a real layout, so holders are bound for
        // the rows that fit. A row below that height gets no holder, and row() or tap() on it
        // fails on a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return (RecyclerView) list;
    }

    static RecyclerView list(NotesFolderFragment page) {
        return list(page.getView().findViewById(R.id.rv_note_list));
    }

    static TextView row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, so the
        // list must already have gone through list().
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_note_title);
    }

    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Every adapter item is read, so this works only when all rows fit in the 800-pixel
        // layout.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) titles.add(row(list, i).getText().toString());
        return titles;
    }
}
