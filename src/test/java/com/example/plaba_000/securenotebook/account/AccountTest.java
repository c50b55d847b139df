/*
 * Checks the login and app lock flows against an account whose Password method is stored as
 * "secret". Tests drive the screens through Robolectric controllers and check which login screen
 * starts, with which request code, and which toast shows. They also check what DBHandler holds
 * afterwards. The away helper stands for time spent outside the app, and login and draw enter
 * credentials on the two login screens.
 */
package com.example.plaba_000.securenotebook.account;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.plaba_000.securenotebook.AppTestCase;
import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.MainActivity;
import com.example.plaba_000.securenotebook.activities.PasswordLogin;
import com.example.plaba_000.securenotebook.activities.PatternLogin;
import com.example.plaba_000.securenotebook.activities.SettingsActivity;
import com.example.plaba_000.securenotebook.activities.Welcome;
import com.example.plaba_000.securenotebook.activities.backup.BackupRestore;
import com.example.plaba_000.securenotebook.activities.base.BaseActivity;
import com.example.plaba_000.securenotebook.app.MyApplication;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestCase {

    private DBHandler db;

    @Before
    public void account() {
        db = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        db.setPass("Password", "secret");
    }

    /** Like follow, but keeps the controller to drive the screen's lifecycle. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /**
     * Leaves the screen for ms and comes back; returns the login it asked for, or null. App code
     * reads the real clock (it is not instrumented), so the time away moves mLastPause back.
     */
    private static Intent away(ActivityController<?> screen, long ms, int request) {
        screen.pause().stop();
        // For example, 600 moves the recorded pause 600 ms earlier, so the coming resume sees more
        // than half a second away; 0 leaves it as it is.
        MyApplication.mLastPause -= ms;
        screen.restart().resume();
        Intent login = shadowOf(screen.get()).getNextStartedActivity();
        // A login started for a result must carry the expected request code: 12141 from Welcome
        // and 1214 from settings after a pattern was chosen.
        if (login != null) assertEquals(request, shadowOf(screen.get()).getNextStartedActivityForResult().requestCode);
        return login;
    }

    private static PasswordLogin login(Intent intent, String password) {
        assertEquals(PasswordLogin.class.getName(), intent.getComponent().getClassName());
        PasswordLogin login = Robolectric.buildActivity(PasswordLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // This button submits the typed password. The returned activity lets callers check its
        // result code or whether it is finishing.
        login.findViewById(R.id.b_choose_password).performClick();
        return login;
    }

    private static PatternLogin draw(Intent intent, String dots) {
        assertEquals(PatternLogin.class.getName(), intent.getComponent().getClassName());
        PatternLogin login = Robolectric.buildActivity(PatternLogin.class, intent).setup().get();
        // The pattern pad is the first child of the content root. Its children 1 to 3 are the rows
        // of dots, and child 5 submits.
        ViewGroup pad = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        for (char dot : dots.toCharArray()) {
            // Dots are numbered 1 to 9 row by row. '5' gives n = 4, so row child 1 + 4 / 3 = 2 and
            // column 4 % 3 = 1, the middle dot.
            int n = dot - '1';
            ((ViewGroup) pad.getChildAt(1 + n / 3)).getChildAt(n % 3).performClick();
        }
        pad.getChildAt(5).performClick();
        return login;
    }

    @Test
    public void startAsksForStoredPassword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent asked = shadowOf(main).getNextStartedActivity();
        PasswordLogin wrong = login(asked, "secrets");
        // A wrong password only toasts and keeps the screen open, and the same intent is reused
        // for the second attempt.
        assertEquals(main.getString(R.string.wrong_pass), lastToast());
        assertFalse(wrong.isFinishing());

        PasswordLogin right = login(asked, "secret");
        assertEquals(RESULT_OK, shadowOf(right).getResultCode());
        // After the result, MainActivity starts Welcome and finishes itself.
        returnResult(main, right);
        follow(main, Welcome.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void forgotPasswordAnswersSecurityQuestion() {
        PasswordLogin login = login(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity(), "");
        login.findViewById(R.id.imageButton).performClick();
        // With no security question stored, the button only toasts and opens no dialog.
        assertEquals(login.getString(R.string.recovery_not_set), lastToast());
        assertNull(ShadowDialog.getLatestDialog());

        db.setSecurity("Pet?", "Rex");
        // "Max" is rejected with a toast, and "rex" matches the stored "Rex", so the answer check
        // ignores case.
        for (String answer : new String[]{"Max", "rex"}) {
            login.findViewById(R.id.imageButton).performClick();
            // The stored question is the dialog's message, and the answer field is the first child
            // of its custom view.
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Pet?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(answer);
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
            idle();
            if (answer.equals("Max")) {
                assertEquals(login.getString(R.string.wrong_answer), lastToast());
                assertFalse(login.isFinishing());
            }
        }
        assertEquals(RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void patternChosenInSettingsLocksWithPattern() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        shadowOf(welcome).clickMenuItem(R.id.action_settings);
        ActivityController<SettingsActivity> settings = open(welcome, SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        idle();
        // Item 5 of the list is the auth method preference, and item 1 of its choices stores
        // "Pattern".
        list.performItemClick(null, 5, 0);
        Dialog methods = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf((android.app.AlertDialog) methods).clickOnItem(1);
        methods.dismiss(); // the dismiss ListPreference posts to the dialog's view does not run here
        idle();
        assertEquals("Pattern", PreferenceManager.getDefaultSharedPreferences(welcome).getString(welcome.getString(R.string.auth_method_pref_key), null));

        // The first return after 600 ms asks for a pattern with code 1214. Drawing 1478 there
        // stores it, as loginCheck shows, and later returns must match it.
        assertEquals(RESULT_OK, shadowOf(draw(away(settings, 600, 1214), "1478")).getResultCode());
        assertTrue(db.loginCheck("Pattern", "1478"));
        Intent again = away(settings, 600, 1214);
        // 1475 differs only in its last dot, yet it is rejected and the screen stays open.
        PatternLogin wrong = draw(again, "1475");
        assertEquals(welcome.getString(R.string.wrong_pass), lastToast());
        assertFalse(wrong.isFinishing());
        assertEquals(RESULT_OK, shadowOf(draw(again, "1478")).getResultCode());
    }

    @Test
    public void screenAsksAgainAfterHalfASecondAway() {
        ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
        assertNull(away(welcome, 0, 0));
        Intent asked = away(welcome, 600, 12141);
        // Stopped while the login is used, then restarted before the result arrives, which is the
        // order in which Android delivers a result.
        welcome.pause().stop();
        login(asked, "secret");
        welcome.restart();
        shadowOf(welcome.get()).receiveResult(asked, RESULT_OK, null);
        // The OK result unlocks before resume, so that resume starts no new login; with
        // applock_checkbox off, even 600 ms away asks for nothing.
        assertFalse(BaseActivity.isLocked);
        welcome.resume();
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
        PreferenceManager.getDefaultSharedPreferences(welcome.get()).edit().putBoolean("applock_checkbox", false).commit();
        assertNull(away(welcome, 600, 0));
    }

    @Test
    public void backupScreenAsksAgainButNotRightAfterLogin() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        shadowOf(welcome).clickMenuItem(R.id.brdata);
        ActivityController<BackupRestore> backup = open(welcome, BackupRestore.class);
        // The lifecycle is stepped by hand because the login starts at restart and must be
        // answered before resume.
        backup.pause().stop();
        MyApplication.mLastPause -= 600;
        backup.restart();
        BackupRestore screen = backup.get();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        backup.resume().pause().stop();
        MyApplication.mLastPause -= 3000; // typing the password
        PasswordLogin login = login(asked, "secret");
        backup.restart();
        // The 3 s spent on the login screen must not count as time away, so restarting starts no
        // second login.
        assertNull(shadowOf(screen).getNextStartedActivity());
        returnResult(screen, login);
        assertFalse(BaseActivity.isLocked);
        backup.resume();
        assertNull(away(backup, 0, 0));
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putBoolean("applock_checkbox", false).commit();
        assertNull(away(backup, 600, 0));
    }

    @Test
    public void resetDeletesAccountAfterYes() {
        db.setSecurity("Pet?", "Rex");
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        shadowOf(welcome).clickMenuItem(R.id.resetpass);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "No" closes the dialog without deleting anything: the Password method stays stored and
        // no screen starts.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals(1, db.authMethodCount("Password"));

        shadowOf(welcome).clickMenuItem(R.id.resetpass);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(welcome.getString(R.string.password_deleted), lastToast());
        // "Yes" removes the password and the security question, which then reads as "". It opens
        // MainActivity with its new password field shown and no login asked.
        assertEquals(0, db.authMethodCount("Password"));
        assertEquals("", db.selectQuestion());
        MainActivity main = follow(welcome, MainActivity.class);
        assertNotNull(main.findViewById(R.id.new_password));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
