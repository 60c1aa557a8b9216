/*
 * Checks, under Robolectric, that the editor's stickers tool downloads a sticker list into the
 * file sticker_packs_editor in the app's files folder, and that the sticker sheet built from that
 * list adds a picked sticker to the photo. The first test starts the editor offline and then turns
 * the network on, so its first tap fetches behind the progress dialog and opens no sheet, and its
 * second tap opens the sheet. The second test seeds the file and the "MyPref" check dates to show
 * that a start refreshes the list only when the last sticker check is more than a day old.
 * tearDown calls TestSupport.cleanUp after each test.
 */
package com.evlalor.yogaday.imagetag;

import static com.evlalor.yogaday.TestSupport.serve;
import static com.evlalor.yogaday.TestSupport.setNetwork;
import static com.evlalor.yogaday.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evlalor.yogaday.R;
import com.evlalor.yogaday.TestSupport;
import com.evlalor.yogaday.imagetag.stickers.imagetag_StickerBSFragment;
import com.evlalor.yogaday.imagetag.webservice.imagetag_ApiKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

/** The editor's sticker list, fetched at most daily into sticker_packs_editor, and the sticker sheet. */
@RunWith(RobolectricTestRunner.class)
public class EditorStickersTest {

    /**
     * The second test serves a different list at this address, then expects the stored list to
     * stay as the day-old refresh left it.
     */
    private static final String LIST = "stickers.example/testing/yoga_sticker_imageeditor.json";
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The test writes the check dates here and waits for the editor to move
     * LAST_STICKER_CHECK_DATE, so this must be the preferences file the editor reads.
     */
    private final SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    /**
     * Its existence is what the first test waits on to know the tap's fetch has finished.
     */
    private final File stored = new File(context.getFilesDir(), "sticker_packs_editor");

    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    /**
     * setup() runs the activity through create, start, resume and visible.
     */
    private static imagetag_MainActivity startEditor() {
        return Robolectric.buildActivity(imagetag_MainActivity.class).setup().get();
    }

    /**
     * Pending transactions and the main looper are run first, so a sheet shown or dismissed by a
     * click is already reflected; null means no sheet is added, which the tests use to assert that
     * it closed.
     */
    private static imagetag_StickerBSFragment sheet(imagetag_MainActivity editor) {
        editor.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof imagetag_StickerBSFragment && fragment.isAdded()) {
                return (imagetag_StickerBSFragment) fragment;
            }
        }
        return null;
    }

    private String stored() throws Exception {
        return new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void stickersToolFetchesTheListThenItsSheetAddsAStickerToThePhoto() throws Exception {
        // The editor starts offline and is put online only before the tap, so the fetch and its
        // progress dialog checked below come from the tap.
        setNetwork(false);
        imagetag_MainActivity editor = startEditor();
        setNetwork(true);
        editor.findViewById(R.id.tool_lin_stickers).performClick();
        assertTrue(editor.pd.isShowing());
        waitUntil(() -> stored.exists() && !editor.pd.isShowing());
        // The tap that fetches only stores the list; it does not open the sheet.
        assertNull(sheet(editor));

        editor.findViewById(R.id.tool_lin_stickers).performClick();
        imagetag_StickerBSFragment sheet = sheet(editor);
        RecyclerView stickers = sheet.getView().findViewById(R.id.rvStickers);
        // Rows bind asynchronously, so the test waits for the list's three rows before it clicks
        // one.
        waitUntil(() -> stickers.getChildCount() == 3);
        PhotoEditorView photo = editor.photoEditorView;
        stickers.getChildAt(0).performClick();
        assertNull(sheet(editor));
        // Picking closes the sheet and adds one view beside the source image, so the photo editor
        // goes from 1 to 2 children.
        assertEquals(2, photo.getChildCount());
        ImageView sticker = (ImageView) photo.getChildAt(1);
        // The sticker's drawable arrives later than its view, so it is polled for.
        waitUntil(() -> sticker.getDrawable() != null);

        // Offline with a stored list the sheet still opens, after the toast.
        setNetwork(false);
        editor.findViewById(R.id.tool_lin_stickers).performClick();
        // Offline, the tap still toasts, but because a stored list exists the sheet opens anyway.
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet(editor).getDialog().isShowing());
    }

    @Test
    public void storedListIsRefreshedAtMostOnceADay() throws Exception {
        // The seeded list holds no stickers, so finding ed_sun afterwards proves the stored list
        // was replaced.
        Files.write(stored.toPath(), "{\"stickers\":[]}".getBytes(StandardCharsets.UTF_8));
        // 25 h = 25 * 60 * 60 * 1000 = 90,000,000 ms, an hour past one day, so the sticker check
        // is due at start.
        long dayAgo = System.currentTimeMillis() - 25 * 60 * 60 * 1000L;
        pref.edit().putLong(imagetag_ApiKeys.LAST_STICKER_CHECK_DATE, dayAgo)
                .putLong(imagetag_ApiKeys.LAST_UPDATE_CHECK_DATE, System.currentTimeMillis()).commit();

        imagetag_MainActivity editor = startEditor();
        // Unlike the tap, the refresh at start shows no progress dialog.
        assertFalse(editor.pd.isShowing());
        // The check date moving past dayAgo marks the refresh as done.
        waitUntil(() -> pref.getLong(imagetag_ApiKeys.LAST_STICKER_CHECK_DATE, 0) > dayAgo);
        assertTrue(stored().contains("https://i.imgur.com/ed_sun.png"));

        // Within a day of that check, a new start leaves the stored list as it is.
        serve(LIST, "{\"stickers\":[\"https://i.imgur.com/ed_leaf.png\"]}");
        startEditor();
        // Nothing should change here, so there is no condition to wait on; 50 rounds of idling
        // plus a 10 ms sleep (about half a second) give any fetch time to land before the file is
        // checked.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(stored().contains("https://i.imgur.com/ed_sun.png"));
    }
}
