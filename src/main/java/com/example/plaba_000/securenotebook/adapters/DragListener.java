/*
 * Moves a note into a folder when its row is dropped onto a folder row. A long press in
 * NoteAdapter starts a drag whose local state is the note's row view, and each row carries its
 * list position as its tag. On a drop onto a folder of type 1, the note's folder id is changed in
 * memory and its row is removed from the note list. The change is then written through DBHandler,
 * and the hosting fragment is asked to refresh.
 */
package com.example.plaba_000.securenotebook.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.interfaces.IFragmentNoteListUpdater;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;
import com.example.plaba_000.securenotebook.model.folder.IAbstractFolder;

import java.util.List;

public class DragListener implements View.OnDragListener {

    private Context mContext;
    private IFragmentNoteListUpdater mIFragmentNoteListUpdater;

    public DragListener(Context context, IFragmentNoteListUpdater fragmentNoteListUpdater) {
        this.mContext = context;
        mIFragmentNoteListUpdater = fragmentNoteListUpdater;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only the drop action is handled; every other drag event, including the start event,
        // returns true, so this view keeps receiving events for the drag.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            int positionTarget = -1;
            // The local state is the row view passed to the drag start in
            // NoteAdapter.ViewHolder.onLongClick; its tag, set in onBindViewHolder, is the dragged
            // note's list position.
            View sourceView = (View) event.getLocalState();
            RecyclerView rvSource = (RecyclerView) (sourceView.getParent());
            final int positionSource = (int) sourceView.getTag();
            RecyclerView rvTarget = null;
            // A drop onto any view other than a folder row leaves rvTarget null, so nothing
            // changes and the method still returns true.
            if (v.getId() == R.id.folder_item) {
                rvTarget = (RecyclerView) v.getParent();
                positionTarget = (int) v.getTag();
            }
            NoteAdapter noteAdapter = (NoteAdapter) rvSource.getAdapter();
            List<Note> noteList = noteAdapter.getNoteList();
            Note dragedNote = noteList.get(positionSource);
            if (rvTarget != null) {
                FolderAdapter folderAdapter = (FolderAdapter) rvTarget.getAdapter();
                List<IAbstractFolder> folderList = folderAdapter.getFolderList();
                if (positionTarget >= 0) {
                    // only regular folders (type 1) accept dropped notes
                    if (folderList.get(positionTarget).getType() == 1) {
                        Folder regularFolder = (Folder) folderList.get(positionTarget);
                        dragedNote.setFolderId(regularFolder.getId());
                    } else {
                        return false;
                    }
                    // The note leaves the list only after the folder type check has passed, so a
                    // refused drop leaves the list and the database untouched.
                    noteList.remove(positionSource);
                    noteAdapter.notifyItemRemoved(positionSource);
                    DBHandler.getInstance(mContext).updateNoteFolderId(dragedNote);
                    mIFragmentNoteListUpdater.updateFragment();
                }
            }
        }
        return true;
    }
}
