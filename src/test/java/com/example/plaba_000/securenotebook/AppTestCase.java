package com.example.plaba_000.securenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.example.plaba_000.securenotebook.activities.base.BaseActivity;
import com.example.plaba_000.securenotebook.app.MyApplication;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.data.restore.RestoreDbHandler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Base of the app's tests: each starts with a fresh install (the app's singletons and statics
 * cleared), and walks from screen to screen the way Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void freshInstall() throws Exception {
        clearStatic(DBHandler.class, "mInstance");
        clearStatic(RestoreDbHandler.class, "mInstance");
        BaseActivity.isLocked = false;
        MyApplication.mLastPause = 0;
        // FileProvider caches its roots statically: the files dir of the test that used it first
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
                .resolveContentProvider(app.getPackageName() + ".provider", PackageManager.GET_META_DATA));
    }

    protected static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * The activity that `from` started last, checked to be of the expected class and brought up
     * with the intent it was started with.
     */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Hands the result of `started` back to `caller`, as Android does when `started` finishes.
     */
    protected static void returnResult(Activity caller, Activity started) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
