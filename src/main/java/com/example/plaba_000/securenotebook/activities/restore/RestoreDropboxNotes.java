/*
 * Restores chosen notes from a downloaded backup database. The screen first starts a login against
 * the backup's own stored password or pattern and builds its list only after that login succeeds.
 * The list starts with one row per folder; expanding a folder splices its notes in under it, and
 * checkboxes set the selected flag on the Folder and Note objects themselves. On the restore
 * button each selected note goes through NoteRestorer, the backup database is closed and the
 * collected images go to DropboxDownloadService. The folder-to-notes map is the single source of
 * Note objects, so the list, the checks and the restore all act on the same instances.
 */
package com.example.plaba_000.securenotebook.activities.restore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.PatternLogin;
import com.example.plaba_000.securenotebook.activities.RestoredBDPasswordLogin;
import com.example.plaba_000.securenotebook.adapters.restore.DiffCallback;
import com.example.plaba_000.securenotebook.adapters.restore.RestoreItemAdapter;
import com.example.plaba_000.securenotebook.adapters.restore.listeners.OnFolderCheckedListener;
import com.example.plaba_000.securenotebook.adapters.restore.listeners.OnFolderExpandClick;
import com.example.plaba_000.securenotebook.adapters.restore.listeners.OnNoteCheckedListener;
import com.example.plaba_000.securenotebook.data.restore.NoteRestorer;
import com.example.plaba_000.securenotebook.data.restore.RestoreDbHandler;
import com.example.plaba_000.securenotebook.model.IRestoreItem;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;
import com.example.plaba_000.securenotebook.services.DropboxDownloadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the folders of the copy that DropboxBackup downloaded, once its password or pattern is
 * given; checked notes are added to the notes database, and their images then downloaded.
 */
public class RestoreDropboxNotes extends AppCompatActivity implements OnNoteCheckedListener,
        OnFolderCheckedListener, OnFolderExpandClick {

    /**
     * Request code of the login started in onCreate, the only activity this screen starts for a
     * result.
     */
    private static final int LOGIN_REQUEST_CODE = 1;
    private RestoreDbHandler mRestoreDbHandler;
    private final List<IRestoreItem> mItemList = new ArrayList<>();
    /**
     * Each folder's notes, read once, so that expanding shows the same notes that checking marks.
     */
    private final Map<Folder, List<Note>> mFolderNotes = new HashMap<>();
    private RestoreItemAdapter mRestoreItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRestoreDbHandler = RestoreDbHandler.getInstance(this);
        Intent login;
        // The pattern login is chosen only when the backup has an auth table naming Pattern. A
        // backup without that table, or with any other method, falls back to the password login,
        // which also gets the stored recovery question and answer.
        if (mRestoreDbHandler.authTableExists() && mRestoreDbHandler.authMethodBack().equals("Pattern")) {
            login = new Intent(this, PatternLogin.class)
                    .putExtra("pass", mRestoreDbHandler.selectAuthMethod("Pattern"));
        } else {
            login = new Intent(this, RestoredBDPasswordLogin.class)
                    .putExtra("pass", mRestoreDbHandler.selectAuthMethod("Password"))
                    .putExtra("question", mRestoreDbHandler.selectQuestion())
                    .putExtra("answer", mRestoreDbHandler.selectAnswer());
        }
        // No layout is set yet, so nothing of the backup shows until the login returns.
        startActivityForResult(login, LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login closes the backup database and leaves without showing or
        // restoring anything.
        if (resultCode != RESULT_OK) {
            mRestoreDbHandler.closeDb();
            finish();
            return;
        }
        setContentView(R.layout.activity_restore_dropbox_notes);
        for (Folder folder : mRestoreDbHandler.getFolderList()) {
            mItemList.add(folder);
            // Each folder's notes are read here once; expand, hide and check later look them up in
            // this map instead of asking the database again.
            mFolderNotes.put(folder, mRestoreDbHandler.getNotesList(folder));
        }
        RecyclerView rvItems = findViewById(R.id.rv_restore_items);
        rvItems.setLayoutManager(new LinearLayoutManager(this));
        mRestoreItemAdapter = new RestoreItemAdapter(this, mItemList);
        rvItems.setAdapter(mRestoreItemAdapter);
        findViewById(R.id.do_restore_button).setOnClickListener(view -> restoreCheckedNotes());
    }

    /**
     * Walks the notes of every folder, expanded or not, so notes checked through a collapsed
     * folder are restored too; HashMap iteration gives no fixed folder order.
     */
    private void restoreCheckedNotes() {
        ArrayList<ImageAttach> imageAttaches = new ArrayList<>();
        for (List<Note> notes : mFolderNotes.values()) {
            for (Note note : notes) {
                if (note.isSelected()) imageAttaches.addAll(NoteRestorer.restoreNote(this, note));
            }
        }
        // Closed only once all selected notes are in, because NoteRestorer reads folder names and
        // images through RestoreDbHandler.
        mRestoreDbHandler.closeDb();
        // The service starts only when some restored note has images; the notes themselves are
        // already in the notes database at this point.
        if (!imageAttaches.isEmpty()) {
            startService(new Intent(this, DropboxDownloadService.class)
                    .putParcelableArrayListExtra("image_attach_list", imageAttaches));
        }
        Toast.makeText(this, R.string.restore_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void expandFolder(int position) {
        Folder folder = (Folder) mItemList.get(position);
        folder.setExpanded(true);
        // The old list is snapshotted before mItemList changes so DiffUtil can compare the two.
        // Expanding folder A in [A, B] with notes n1 and n2 gives [A, n1, n2, B] and dispatches
        // two inserts, at positions 1 and 2.
        List<IRestoreItem> oldList = new ArrayList<>(mItemList);
        mItemList.addAll(position + 1, mFolderNotes.get(folder));
        DiffUtil.calculateDiff(new DiffCallback(oldList, mItemList)).dispatchUpdatesTo(mRestoreItemAdapter);
    }

    @Override
    public void hideFolder(int position) {
        Folder folder = (Folder) mItemList.get(position);
        folder.setExpanded(false);
        List<IRestoreItem> oldList = new ArrayList<>(mItemList);
        // Note does not override equals, so removeAll drops exactly the Note instances that
        // expandFolder inserted from the same map.
        mItemList.removeAll(mFolderNotes.get(folder));
        DiffUtil.calculateDiff(new DiffCallback(oldList, mItemList)).dispatchUpdatesTo(mRestoreItemAdapter);
    }

    @Override
    public void onFolderCheck(int position) {
        checkFolder(position, true);
    }

    @Override
    public void onFolderUncheck(int position) {
        checkFolder(position, false);
    }

    /**
     * The notes are marked even while the folder is collapsed, so checking the folder alone
     * selects them all for restoring.
     */
    private void checkFolder(int position, boolean checked) {
        Folder folder = (Folder) mItemList.get(position);
        folder.setSelected(checked);
        for (Note note : mFolderNotes.get(folder)) {
            note.setSelected(checked);
            // Only an expanded folder's notes have rows to refresh; collapsed notes show the flag
            // once expandFolder inserts them.
            if (folder.isExpanded()) mRestoreItemAdapter.updateItem(note);
        }
    }

    /**
     * Sets only this note's flag; the folder's own checked state is left as it is.
     */
    @Override
    public void onNoteCheck(int position) {
        ((Note) mItemList.get(position)).setSelected(true);
    }

    @Override
    public void onNoteUnCheck(int position) {
        ((Note) mItemList.get(position)).setSelected(false);
    }
}
