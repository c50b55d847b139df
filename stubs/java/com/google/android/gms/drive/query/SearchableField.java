// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/** A metadata field that filters can test. TITLE is the only one. */
public final class SearchableField {
    public static final SearchableField TITLE = new SearchableField();

    private SearchableField() {
    }

    String valueOf(Metadata metadata) {
        return metadata.getTitle();
    }
}
