// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/** A condition on a file's metadata; made by Filters. */
public abstract class Filter {
    Filter() {
    }

    abstract boolean matches(Metadata metadata);
}
