// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.common.api;

/** Names an access scope for GoogleApiClient.Builder.addScope; the stand-in only needs it as a token. */
public final class Scope {
}
