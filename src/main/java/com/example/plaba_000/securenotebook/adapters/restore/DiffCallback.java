/*
 * Tells DiffUtil how two lists of restore items differ, so a RecyclerView updates only the rows
 * that changed. Items are matched by restore type alone. Matched pairs are then compared by
 * casting both to Folder or Note and calling equals.
 */
package com.example.plaba_000.securenotebook.adapters.restore;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.example.plaba_000.securenotebook.model.IRestoreItem;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import java.util.List;

public class DiffCallback extends DiffUtil.Callback {


    private List<IRestoreItem> oldList;
    private List<IRestoreItem> newList;

    public DiffCallback(List<IRestoreItem> oldList, List<IRestoreItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Any two items with the same restore type count as the same item, so every folder matches
        // every other folder.
        return oldList.get(oldItemPosition).getRestoreType() == newList.get(newItemPosition).getRestoreType();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        boolean result = false;
        // restore type 0 is a folder, anything else a note
        if (oldList.get(oldItemPosition).getRestoreType() == 0) {
            // DiffUtil asks about contents only after areItemsTheSame returned true, so the new
            // item has the same type and this cast matches.
            Folder oldFolder = (Folder) oldList.get(oldItemPosition);
            Folder newFolder = (Folder) newList.get(newItemPosition);
            result = oldFolder.equals(newFolder);
        } else {
            Note oldNote = (Note) oldList.get(oldItemPosition);
            Note newNote = (Note) newList.get(newItemPosition);
            result = oldNote.equals(newNote);
        }
        return result;
    }


    /**
     * The base result is null, so changed rows are rebound in full rather than with a partial
     * payload.
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
