// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class Filters {
    private Filters() {
    }

    /** Matches files whose field equals the value. */
    public static Filter eq(SearchableField field, String value) {
        return new Filter() {
            @Override
            boolean matches(Metadata metadata) {
                return Objects.equals(value, field.valueOf(metadata));
            }
        };
    }

    /** Matches files that match at least one of the filters. */
    public static Filter or(List<Filter> filters) {
        List<Filter> copy = new ArrayList<>(filters);
        return new Filter() {
            @Override
            boolean matches(Metadata metadata) {
                for (Filter filter : copy) {
                    if (filter.matches(metadata)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
