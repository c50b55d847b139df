/*
 * Carries one attached image's id, content URI string, size and owning note id, and can pass
 * between components as a Parcel, as in the list handed to the Dropbox download service. The URI
 * is stored as a string and parsed again on each getImageUri call, so setImageUriString changes
 * what every later reader of the URI gets.
 */
package com.example.plaba_000.securenotebook.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the Images table: an image attached to a note, kept under files/images and reached
 * through its content URI.
 */
public class ImageAttach implements Parcelable {

    private String id;
    private String imageUriString;
    private int width;
    private int height;
    private String noteId;

    public ImageAttach() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other mixes up the values.
     */
    private ImageAttach(Parcel in) {
        id = in.readString();
        imageUriString = in.readString();
        width = in.readInt();
        height = in.readInt();
        noteId = in.readString();
    }

    /**
     * Android uses this creator to rebuild single objects and arrays from a Parcel, as when a list
     * of them arrives in an Intent extra.
     */
    public static final Creator<ImageAttach> CREATOR = new Creator<ImageAttach>() {
        @Override
        public ImageAttach createFromParcel(Parcel in) {
            return new ImageAttach(in);
        }

        @Override
        public ImageAttach[] newArray(int size) {
            return new ImageAttach[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imageUriString);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(noteId);
    }

    public Uri getImageUri() {
        return Uri.parse(imageUriString);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUriString() {
        return imageUriString;
    }

    public void setImageUriString(String imageUriString) {
        this.imageUriString = imageUriString;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getNoteId() {
        return noteId;
    }

    /**
     * NoteRestorer sets this to the new id of a restored note so the image row is inserted under
     * that note.
     */
    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }
}
