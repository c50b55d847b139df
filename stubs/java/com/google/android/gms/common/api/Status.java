// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.common.api;

public class Status implements Result {
    private final boolean success;
    private final String statusMessage;

    public Status(boolean success, String statusMessage) {
        this.success = success;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{success=" + success + ", message=" + statusMessage + "}";
    }
}
