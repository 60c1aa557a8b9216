/*
 * Checks the editor's Save action. A successful save writes one PNG into YogaDayPhotoEditor on
 * external storage, toasts, and posts notification 101, whose action carries the file path and
 * whose content intent leads to a share chooser with a FileProvider URI. A second test never makes
 * the activity visible, so the save fails and the test expects two progress dialogs and a single
 * error toast. Before each test FileProvider's static root cache is cleared, the network is off
 * and the permissions are granted; after each test AppRate's static singleton is reset.
 */
package com.evlalor.yogaday.imagetag;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.evlalor.yogaday.R;
import com.evlalor.yogaday.TestSupport;

import hotchemi.android.rate.AppRate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** Save writes a PNG, toasts and posts the notification whose receiver shares the file; a failure retries once. */
@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider caches its roots statically: forget the external storage folder of an earlier test. */
    static void forgetFileProviderRoots() throws Exception {
        // Reads the private static field by name through reflection, so a renamed field in the
        // library makes this throw.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
        TestSupport.setNetwork(false);
        // Granted on the shadow application so the editor's permission checks pass without a
        // request.
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    @After
    public void resetAppRate() throws Exception {
        // AppRate holds a static instance; setting it to null makes the next test's editor build a
        // new one.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void saveWritesPngAndItsNotificationSharesIt() throws Exception {
        Activity editor = Robolectric.buildActivity(imagetag_MainActivity.class).setup().get();
        editor.findViewById(R.id.mainActivity_txt_save).performClick();

        assertEquals("Photo Saved in Gallery Successfully", ShadowToast.getTextOfLatestToast());
        // listFiles gives null if the folder was never made, so a missing save fails here with an
        // exception instead of the count assertion.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "YogaDayPhotoEditor").listFiles();
        assertEquals(1, saved.length);
        // The first four bytes of the PNG signature, compared against the file's first four bytes.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 4));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        // The action's PendingIntent wraps an intent whose "photo" extra must be the saved file's
        // path.
        assertEquals(saved[0].getPath(), shadowOf(notification.actions[0].actionIntent).getSavedIntent().getStringExtra("photo"));
        notification.contentIntent.send();
        // The sent intent is processed on the main looper, so idling lets it run before the
        // started chooser is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Expected form: provider authority, then the "external" root, then the folder and file
        // name relative to external storage.
        assertEquals(Uri.parse("content://com.evlalor.yogaday.provider/external/YogaDayPhotoEditor/" + saved[0].getName()),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failedSaveRetriesOnceThenToasts() {
        // Not made visible, so the editor view is never laid out and saving its 0 x 0 picture fails.
        Activity editor = Robolectric.buildActivity(imagetag_MainActivity.class).create().start().resume().get();
        editor.findViewById(R.id.mainActivity_txt_save).performClick();

        // Two progress dialogs are the first attempt plus one retry; a single toast means only the
        // error was shown.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Something went wrong,Please try again", ShadowToast.getTextOfLatestToast());
    }
}
