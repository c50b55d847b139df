// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** Outcome of a failed connection. The stand-in never offers a resolution. */
public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", resolution=none}";
    }
}
