/*
 * Fetches the signed-in Dropbox account on AsyncTask's worker thread, then calls back on the main
 * thread with either the account or the error.
 */
package com.example.plaba_000.securenotebook.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;

/**
 * Fetches the signed-in Dropbox account off the main thread and tells the callback on it.
 */
public class GetCurrentAccountTask extends AsyncTask<Void, Void, FullAccount> {

    public interface Callback {
        void onComplete(FullAccount result);

        void onError(Exception e);
    }

    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the main thread.
     */
    private Exception mException;

    public GetCurrentAccountTask(DbxClientV2 dbxClient, Callback callback) {
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected FullAccount doInBackground(Void... params) {
        try {
            return mDbxClient.users().getCurrentAccount();
        } catch (DbxException e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(FullAccount account) {
        // A stored exception wins, so onComplete gets the account only when the call threw
        // nothing.
        if (mException != null) mCallback.onError(mException);
        else mCallback.onComplete(account);
    }
}
