/*
 * Holds a folder's id and name, plus selected and expanded flags that the restore screen keeps on
 * the object. Only id and name go into a Parcel, so a folder rebuilt from one starts unchecked and
 * collapsed. It does not override equals or hashCode, so it works as a map key by identity, as in
 * the restore screen's folder-to-notes map.
 */
package com.example.plaba_000.securenotebook.model.folder;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.plaba_000.securenotebook.model.IRestoreItem;

/**
 * One row of the Folders table; selected and expanded are its state in the restore list.
 */
public class Folder implements IAbstractFolder, IRestoreItem, Parcelable {

    private String id;
    private String name;
    private boolean selected;
    private boolean expanded;

    public Folder() {
    }

    /**
     * Leaves id null; FolderAdapter and NoteRestorer use it for folders about to be created by
     * name.
     */
    public Folder(String name) {
        this.name = name;
    }

    private Folder(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getType() {
        // 1 tells FolderAdapter to bind a real folder row rather than the create entry, whose type
        // is 0.
        return 1;
    }

    @Override
    public int getRestoreType() {
        // 0 marks a folder row in the restore list, against 1 for a note.
        return 0;
    }
}
