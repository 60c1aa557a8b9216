/*
 * Tests the pack list screen under Robolectric: after TestSupport starts it, the tests check the
 * toolbar title, the permission request and the rows, feed a list with one broken pack, fire three
 * menu items and count update prompts across two starts. assertRow compares a row's name and
 * publisher text, and updateDialogs narrows the dialogs shown so far to AlertDialogs.
 */
package com.evlalor.yogaday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

/** The pack list, the menu and the update check of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StickerListTest {

    /**
     * The store link that the share text ends with and the review item opens.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.evlalor.yogaday";

    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    @Test
    public void listShowsBothPacks() throws Exception {
        MainActivity activity = TestSupport.startStickers();
        assertEquals(activity.getString(R.string.app_name), activity.toolbar.getTitle().toString());
        // Request code 1 is what the screen is expected to use for the permission it asks for at
        // start.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.pg.isShowing());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertRow(activity, 0, "Yoga Day Poses");
        assertRow(activity, 1, "Yoga Day Wishes");
    }

    @Test
    public void parseErrorKeepsPacksReadBefore() throws Exception {
        // Renaming pack 2's name key breaks parsing at that pack; pack 1, read before the failure,
        // must remain as the only row.
        TestSupport.servePackList("\"name\": \"Yoga Day Wishes\"", "\"title\": \"Yoga Day Wishes\"");
        MainActivity activity = TestSupport.startStickers();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertRow(activity, 0, "Yoga Day Poses");
    }

    @Test
    public void menuStartsShareReviewAndPrivacyPolicy() throws Exception {
        MainActivity activity = TestSupport.startStickers();
        ShadowActivity shadow = shadowOf(activity);
        // performIdentifierAction runs each item's handler directly, without opening the overflow
        // menu.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, so its text is read from the inner intent: the
        // fixed sentence, the app name and the store link.
        assertEquals("I recommend to Download " + activity.getString(R.string.app_name) + " app from play store " + STORE,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_Review, 0);
        assertEquals(STORE, shadow.getNextStartedActivity().getDataString());
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_Privacy_Policy, 0);
        assertEquals("https://privacy-pages.example/2019/09/happy-navratri-sticker-privacy-policy.html",
                shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void updateDialogShowsOnceADay() throws Exception {
        // The update check's task runs before the list's on AsyncTask's serial executor.
        MainActivity activity = TestSupport.startStickers();
        // ShadowDialog keeps every dialog shown in the test, across both starts, so this count is
        // cumulative.
        assertEquals(1, updateDialogs().size());
        updateDialogs().get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posts before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.evlalor.yogaday", shadowOf(activity).getNextStartedActivity().getDataString());
        TestSupport.startStickers();
        // Still 1 after the second start: the check already ran that day, so the second screen
        // shows no prompt.
        assertEquals(1, updateDialogs().size());
    }

    private static List<AlertDialog> updateDialogs() {
        // Other dialog types are dropped so only the update prompt is counted.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).map(d -> (AlertDialog) d).collect(Collectors.toList());
    }

    private static void assertRow(MainActivity activity, int position, String name) {
        View row = TestSupport.row(activity, position);
        assertEquals(name, ((TextView) row.findViewById(R.id.txt_pack_name)).getText().toString());
        assertEquals("Evlalor", ((TextView) row.findViewById(R.id.txt_pack_publisher)).getText().toString());
    }
}
