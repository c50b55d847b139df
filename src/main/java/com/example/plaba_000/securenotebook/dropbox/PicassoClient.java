package com.example.plaba_000.securenotebook.dropbox;

import android.content.Context;

import com.dropbox.core.v2.DbxClientV2;
import com.squareup.picasso.Picasso;

/**
 * Keeps the app's Picasso instance, made once the Dropbox client exists.
 */
public class PicassoClient {

    private static Picasso sPicasso;

    public static void init(Context context, DbxClientV2 dbxClient) {
        sPicasso = new Picasso.Builder(context).build();
    }
}
