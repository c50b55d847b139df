// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.drive;

/** Metadata for a new file. Only the title is kept: it becomes the file name. */
public class MetadataChangeSet {
    final String title;

    private MetadataChangeSet(String title) {
        this.title = title;
    }

    public static class Builder {
        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Accepted; nothing in the stand-in reads the MIME type back. */
        public Builder setMimeType(String mimeType) {
            return this;
        }

        /** Accepted; nothing in the stand-in reads the starred flag back. */
        public Builder setStarred(boolean starred) {
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(title);
        }
    }
}
