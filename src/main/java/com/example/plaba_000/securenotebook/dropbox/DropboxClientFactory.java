package com.example.plaba_000.securenotebook.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Keeps the one Dropbox client of the app, made from the signed-in user's access token.
 */
public class DropboxClientFactory {

    private static DbxClientV2 sDbxClient;

    public static void init(String accessToken) {
        if (sDbxClient == null) {
            sDbxClient = new DbxClientV2(new DbxRequestConfig("securenotebook"), accessToken);
        }
    }

    public static DbxClientV2 getClient() {
        if (sDbxClient == null) throw new IllegalStateException("Client not initialized.");
        return sDbxClient;
    }
}
