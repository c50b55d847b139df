// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
