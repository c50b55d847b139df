/*
 * Handles a reminder broadcast that carries a note's ID in the "ID" extra. It reads the note
 * through DBHandler and posts a notification whose tap opens EditNote with that same ID. It then
 * saves the note back with its reminder set to null.
 */
package com.example.plaba_000.securenotebook.recievers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.example.plaba_000.securenotebook.activities.EditNote;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.utils.Utils;

/**
 * A note's reminder: shows a notification with its subject that opens the note, then clears the
 * reminder.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("ID");
        Note note = DBHandler.getInstance(context).selectNote(id);
        Intent open = new Intent(context, EditNote.class).putExtra("ID", id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The parsed ID is both the PendingIntent request code and the notification ID, so each
        // note has its own pending intent and notification. FLAG_UPDATE_CURRENT replaces the
        // extras of an earlier one for the same note.
        PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.parseInt(id), open,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = Utils.notificationBuilder(context)
                .setContentTitle(note.getSubject())
                .setContentText(note.getNote())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(Integer.parseInt(id), builder.build());

        note.setReminder(null);
        DBHandler.getInstance(context).editNote(note, true);
    }
}
