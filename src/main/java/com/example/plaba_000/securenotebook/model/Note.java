/*
 * Holds one note's subject, text, date, style, tag, reminder and folder id as strings, plus a
 * selected flag that the restore screen sets and reads. It does not override equals or hashCode,
 * so lists and maps compare notes by identity.
 */
package com.example.plaba_000.securenotebook.model;

/**
 * One row of the Notes table; selected marks it in the restore list.
 */
public class Note implements IRestoreItem {

    private String id;
    private String subject;
    private String note;
    private String date;
    private String style;
    private String tag;
    private String reminder;
    private String folderId;
    /**
     * Starts false, so a note is restored only after it or its folder is checked.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getFolderId() {
        return folderId;
    }

    /**
     * NoteRestorer overwrites this with the id of the same-named folder in the notes database
     * before inserting the note.
     */
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getRestoreType() {
        // 1 marks a note row in the restore list, against 0 for a folder.
        return 1;
    }
}
