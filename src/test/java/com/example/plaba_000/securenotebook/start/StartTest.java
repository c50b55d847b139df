package com.example.plaba_000.securenotebook.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.plaba_000.securenotebook.AppTestCase;
import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.MainActivity;
import com.example.plaba_000.securenotebook.activities.ViewAllNotes;
import com.example.plaba_000.securenotebook.activities.Welcome;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.fragments.NotesFolderFragment;
import com.example.plaba_000.securenotebook.model.Note;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class StartTest extends AppTestCase {

    private static void type(MainActivity activity, String password, String again) {
        ((EditText) activity.findViewById(R.id.new_password)).setText(password);
        ((EditText) activity.findViewById(R.id.confirm_password)).setText(again);
    }

    @Test
    public void freshInstallAsksForNewPasswordAndOpensWelcome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        type(main, "", "");
        main.findViewById(R.id.b_set_password).performClick();
        assertEquals(main.getString(R.string.empty_password), lastToast());
        type(main, "secret", "secrets");
        main.findViewById(R.id.b_set_password).performClick();
        assertEquals(main.getString(R.string.passwords_mismatch), lastToast());
        assertEquals(0, DBHandler.getInstance(main).authMethodCount("Password"));

        type(main, "secret", "secret");
        ((EditText) main.findViewById(R.id.question)).setText("Pet?");
        ((EditText) main.findViewById(R.id.answer)).setText("Rex");
        main.findViewById(R.id.b_set_password).performClick();

        follow(main, Welcome.class);
        assertTrue(main.isFinishing());
        assertTrue(DBHandler.getInstance(main).loginCheck("Password", "secret"));
        assertEquals("Pet?", DBHandler.getInstance(main).selectQuestion());
    }

    @Test
    public void welcomeSavesNoteIntoDefaultFolder() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        EditText subject = welcome.findViewById(R.id.subject);
        EditText note = welcome.findViewById(R.id.note);

        subject.setText("Shopping");
        welcome.findViewById(R.id.save).performClick();
        assertEquals(welcome.getString(R.string.maybe_empty), lastToast());
        assertEquals(0, DBHandler.getInstance(welcome).selectCountTable("Notes"));

        note.setText("milk");
        welcome.findViewById(R.id.save).performClick();
        ViewAllNotes viewAllNotes = follow(welcome, ViewAllNotes.class);
        idle();
        NotesFolderFragment page = (NotesFolderFragment) viewAllNotes.getSupportFragmentManager().getFragments().get(0);
        List<Note> listed = DBHandler.getInstance(RuntimeEnvironment.getApplication())
                .getNotesList(page.getArguments().getParcelable("folder"), 1);
        assertEquals(1, listed.size());
        assertEquals("Shopping", listed.get(0).getSubject());
        assertEquals("milk", listed.get(0).getNote());
        assertFalse(((android.support.v7.widget.RecyclerView) page.getView().findViewById(R.id.rv_note_list))
                .getAdapter().getItemCount() == 0);
    }
}
