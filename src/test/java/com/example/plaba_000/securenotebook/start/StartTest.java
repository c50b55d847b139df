/*
 * Robolectric tests of first use. One drives MainActivity's password setup through two refused
 * inputs and then a valid one, checking that nothing is stored until the passwords match. The last
 * attempt must store the password and question and open Welcome. The other saves a note from
 * Welcome and checks that it reaches the Default folder and ViewAllNotes' first list.
 */
package com.example.plaba_000.securenotebook.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.plaba_000.securenotebook.AppTestCase;
import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.MainActivity;
import com.example.plaba_000.securenotebook.activities.ViewAllNotes;
import com.example.plaba_000.securenotebook.activities.Welcome;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class StartTest extends AppTestCase {

    /**
     * Both fields are filled before each click, because the click handler reads whatever text is
     * current.
     */
    private static void type(MainActivity activity, String password, String again) {
        ((EditText) activity.findViewById(R.id.new_password)).setText(password);
        ((EditText) activity.findViewById(R.id.confirm_password)).setText(again);
    }

    @Test
    public void freshInstallAsksForNewPasswordAndOpensWelcome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Both fields empty gives the empty_password toast.
        type(main, "", "");
        main.findViewById(R.id.b_set_password).performClick();
        assertEquals(main.getString(R.string.empty_password), lastToast());
        // "secret" against "secrets" gives the passwords_mismatch toast instead.
        type(main, "secret", "secrets");
        main.findViewById(R.id.b_set_password).performClick();
        assertEquals(main.getString(R.string.passwords_mismatch), lastToast());
        // Neither refused attempt may leave a "Password" auth method in the database.
        assertEquals(0, DBHandler.getInstance(main).authMethodCount("Password"));

        // Only matching passwords, together with a question and answer, lead on to Welcome.
        type(main, "secret", "secret");
        ((EditText) main.findViewById(R.id.question)).setText("Pet?");
        ((EditText) main.findViewById(R.id.answer)).setText("Rex");
        main.findViewById(R.id.b_set_password).performClick();

        follow(main, Welcome.class);
        // MainActivity finishes itself once Welcome is started.
        assertTrue(main.isFinishing());
        // loginCheck with the typed password proves the stored credential matches it.
        assertTrue(DBHandler.getInstance(main).loginCheck("Password", "secret"));
        assertEquals("Pet?", DBHandler.getInstance(main).selectQuestion());
    }

    @Test
    public void welcomeSavesNoteIntoDefaultFolder() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        EditText subject = welcome.findViewById(R.id.subject);
        EditText note = welcome.findViewById(R.id.note);

        // A subject with no note text is refused with the maybe_empty toast, and the Notes table
        // stays empty.
        subject.setText("Shopping");
        welcome.findViewById(R.id.save).performClick();
        assertEquals(welcome.getString(R.string.maybe_empty), lastToast());
        assertEquals(0, DBHandler.getInstance(welcome).selectCountTable("Notes"));

        // With note text added, the same click saves and opens ViewAllNotes.
        note.setText("milk");
        welcome.findViewById(R.id.save).performClick();
        ViewAllNotes viewAllNotes = follow(welcome, ViewAllNotes.class);
        idle();
        // The saved row must sit in the Default folder, with subject and text exactly as typed.
        List<Note> listed = DBHandler.getInstance(welcome).getNotesList(new Folder("Default"), 1);
        assertEquals(1, listed.size());
        assertEquals("Shopping", listed.get(0).getSubject());
        assertEquals("milk", listed.get(0).getNote());
        // With one note saved, the first fragment's list must show exactly one item.
        Fragment page = viewAllNotes.getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, ((RecyclerView) page.getView().findViewById(R.id.rv_note_list)).getAdapter().getItemCount());
    }
}
