/*
 * Drives the folder strip and the note pages of ViewAllNotes, which open reaches from Welcome
 * after saving the folders and one note per folder. row reads strip entries by adapter position: 0
 * is Default, then the created folders, then the entry that makes a new folder. answer fills in
 * and confirms the latest dialog, and page finds the note list of a folder's page. Together they
 * let each test check both the database and what the screen now shows.
 */
package com.example.plaba_000.securenotebook.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.plaba_000.securenotebook.AppTestCase;
import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.ViewAllNotes;
import com.example.plaba_000.securenotebook.activities.Welcome;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

public class FoldersTest extends AppTestCase {

    private DBHandler db;
    private ViewAllNotes screen;
    private RecyclerView strip;
    private ViewPager pager;

    /** Default and the given folders, one note in each named after it; opened by Welcome's view button. */
    private void open(String... folders) {
        db = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        // Default already exists, so getFolderList returns it plus each name given.
        for (String name : folders) db.createFolder(new Folder(name));
        for (Folder folder : db.getFolderList()) {
            Note note = new Note();
            // Each folder, Default included, gets one note named after it.
            note.setSubject(folder.getName());
            note.setNote("text");
            note.setFolderId(folder.getId());
            db.saveNote(note, false);
        }
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        welcome.findViewById(R.id.view).performClick();
        screen = follow(welcome, ViewAllNotes.class);
        strip = screen.findViewById(R.id.rvFolders);
        pager = screen.findViewById(R.id.noteListViewPager);
    }

    private TextView row(int position) {
        idle();
        // Idles first so that added or renamed rows are bound before the holder is read.
        return (TextView) strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private void answer(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView())).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static View find(View view) {
        if (view instanceof EditText) return view;
        // Searches children depth-first and returns the first EditText met, or null when the tree
        // has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The note list of the page shown for the folder, as the pager holds it now. */
    private RecyclerView page(String folder) {
        idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Pages no longer added are skipped; each page's folder comes from its "folder"
            // argument.
            if (f.isAdded() && folder.equals(((Folder) f.getArguments().getParcelable("folder")).getName())) {
                return f.getView().findViewById(R.id.rv_note_list);
            }
        }
        throw new AssertionError("no page for " + folder);
    }

    @Test
    public void createEntryAddsFolderAndPage() {
        open();
        row(1).performClick();
        // An empty name adds no folder, leaving only Default.
        answer("");
        assertEquals(1, db.getFolderList().size());

        row(1).performClick();
        answer("Work");
        assertEquals("Work", db.getFolderList().get(1).getName());
        // The new folder also gets its own page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Work", row(1).getText().toString());
    }

    @Test
    public void longPressRenamesFolder() {
        open("Work");
        assertTrue(row(1).performLongClick());
        answer("Job");
        assertEquals("Job", db.getFolderList().get(1).getName());
        assertEquals("Job", row(1).getText().toString());
    }

    @Test
    public void tapShowsFolderPageWhoseMenuDeletesIt() {
        open("Work");
        assertEquals(0, pager.getCurrentItem());
        // Default is shown first and cannot be deleted, so only a toast follows.
        shadowOf(screen).clickMenuItem(R.id.action_delete_folder);
        assertEquals(screen.getString(R.string.cannot_delete), lastToast());
        assertEquals(2, db.getFolderList().size());

        row(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        shadowOf(screen).clickMenuItem(R.id.action_delete_folder);
        // The confirm dialog's ok button carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        idle();
        assertEquals("Default", db.getFolderList().get(0).getName());
        assertEquals(1, db.getFolderList().size());
        // Work's note goes with the folder; only Default's note is left.
        assertEquals(1, db.selectCountTable("Notes"));
        assertEquals(1, pager.getAdapter().getCount());
        // The strip keeps Default and the create entry.
        assertEquals(2, strip.getAdapter().getItemCount());
    }

    @Test
    public void droppedNoteMovesToFolder() {
        open("Work");
        View note = page("Default").findViewHolderForAdapterPosition(0).itemView;
        // A long press starts a drag, which leaves clip data behind.
        assertTrue(note.performLongClick());
        assertNotNull(ShadowWindowManagerGlobal.getLastDragClipData());

        // Row 2 is the create entry; it refuses the drop, and the note stays in Default.
        assertFalse(row(2).dispatchDragEvent(drop(note)));
        assertEquals(1, page("Default").getAdapter().getItemCount());

        assertTrue(row(1).dispatchDragEvent(drop(note)));
        assertEquals(0, page("Default").getAdapter().getItemCount());
        // Work now holds its own note plus the moved one.
        assertEquals(2, page("Work").getAdapter().getItemCount());
        assertEquals(2, db.getNotesList(db.getFolderList().get(1), 1).size());
    }

    private static DragEvent drop(View dragged) {
        // An ACTION_DROP at (10, 10) that carries the dragged view along.
        return DragEvent.obtain(DragEvent.ACTION_DROP, 10, 10, 0, 0, 0, dragged, null, null, null, null, false);
    }
}
