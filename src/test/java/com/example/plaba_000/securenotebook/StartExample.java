/*
 * Starts DropboxStubServer on a new temporary directory and builds MainActivity through its full
 * setup lifecycle. It then prints the activity's class name and, as an indented tree, the text
 * views of its window.
 */
package com.example.plaba_000.securenotebook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.plaba_000.securenotebook.activities.MainActivity;
import com.example.plaba_000.securenotebook.stubs.dropbox.DropboxStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

/**
 * Starts the app as the launcher would, under Robolectric, with the Dropbox stand-in server
 * running, and prints what its screen shows. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        DropboxStubServer dropbox = DropboxStubServer.start(Files.createTempDirectory("dropbox").toFile());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "");
        } finally {
            // Stopped in finally so that a failure while building the activity does not leave the
            // server running.
            dropbox.stop();
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all its children, so only what is
        // shown gets printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in brackets instead, for example "EditText: [Password]".
            // Each level of nesting adds two spaces.
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
