/*
 * Tests imagetag_StaggeredGridActivity, which fills a grid and a category spinner from the local
 * server's gallery and category data. It caches them in SQLite through imagetag_DatabaseHandler
 * and records the fetch time and version code in the MyPref preferences. Within a day of the last
 * fetch it reads only SQLite. After a day it appends records with new ids. After a version change
 * it replaces every row, and offline it shows whatever is cached, with a toast. Tapping a free
 * item returns its url to the editor, while a locked item asks for a rewarded unlock. Tests use
 * the server's sample data unless serve overrides it, and tearDown removes the overrides.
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

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.etsy.android.grid.StaggeredGridView;
import com.evlalor.yogaday.R;
import com.evlalor.yogaday.TestSupport;
import com.evlalor.yogaday.imagetag.Database.imagetag_DatabaseHandler;
import com.evlalor.yogaday.imagetag.pojo.category.imagetag_Category_Records_pojo;
import com.evlalor.yogaday.imagetag.pojo.gallery.imagetag_Gallery_RecordsItem;
import com.evlalor.yogaday.imagetag.webservice.imagetag_ApiKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** The collection screen, its SQLite cache and its refresh rules. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * The gallery endpoint as host and path. Serving a file here replaces the sample gallery for
     * one test.
     */
    private static final String GALLERY = "imagetag-api.example/v0/imagetag/Gallery";
    /**
     * The ids of the sample gallery in the order the screen is expected to list them.
     */
    private static final List<String> NEWEST_FIRST = Arrays.asList("recG6", "recG5", "recG4", "recG3", "recG2", "recG1");
    private static final String OFFLINE = "Please Check your internet Connection";
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Holds the stored version code and the last fetch time (LASTAPIDATE), which decide whether a
     * start fetches.
     */
    private final SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

    @After
    public void tearDown() {
        // Removes served overrides and tears down Glide, so the next test sees the sample data and
        // fresh image loading.
        TestSupport.cleanUp();
    }

    private static imagetag_StaggeredGridActivity start() {
        return Robolectric.buildActivity(imagetag_StaggeredGridActivity.class).setup().get();
    }

    private static StaggeredGridView grid(Activity activity) {
        return activity.findViewById(R.id.grid_view);
    }

    private static int shown(Activity activity) {
        // Before the data arrives the grid has no adapter, which counts as zero items shown.
        return grid(activity).getAdapter() == null ? 0 : grid(activity).getAdapter().getCount();
    }

    /** Starts the screen and waits until it shows the given number of items. */
    private static imagetag_StaggeredGridActivity startShowing(int count) throws Exception {
        imagetag_StaggeredGridActivity activity = start();
        waitUntil(() -> shown(activity) == count);
        return activity;
    }

    private static List<String> ids(List<imagetag_Gallery_RecordsItem> items) {
        List<String> ids = new ArrayList<>();
        for (imagetag_Gallery_RecordsItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    private List<imagetag_Gallery_RecordsItem> stored() {
        return new imagetag_DatabaseHandler(context).getAllGalleryData();
    }

    /**
     * Reads the url of the row with the given id; indexOf gives -1 for an absent id, and get then
     * throws.
     */
    private static String url(List<imagetag_Gallery_RecordsItem> rows, String id) {
        return rows.get(ids(rows).indexOf(id)).getFields().getUrl();
    }

    /**
     * Pumps the main looper for about the given time, giving background work a chance to change
     * the screen. It is used where nothing is expected to change, so there is no condition to wait
     * for.
     */
    private static void idle(int millis) throws Exception {
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The sample gallery with recG1's url changed and a newer record recG7: 7 records, 3 pages. */
    private void serveChangedGallery() throws Exception {
        StringBuilder records = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            records.append(i == 1 ? "" : ",").append("{\"id\":\"recG").append(i).append("\",\"fields\":{\"url\":\"https://i.imgur.com/")
                    .append(i == 1 ? "new1" : "gal" + i).append(".png\",\"catid\":[\"recC1\"],\"isfree\":\"0\"},\"createdTime\":\"2026-06-0")
                    .append(i + 1).append("T09:00:00.000Z\"}");
        }
        // Served at GALLERY, so later fetches get these seven records instead of the sample six.
        serve(GALLERY, "{\"records\":[" + records + "]}");
    }

    @Test
    public void firstStartOnlineFillsSqliteAndShowsCategoriesAndItemsNewestFirst() throws Exception {
        imagetag_StaggeredGridActivity activity = startShowing(6);

        // Six records over two pages of the service all arrive.
        assertEquals(new TreeSet<>(NEWEST_FIRST), new TreeSet<>(ids(stored())));
        // The stored rows are compared as a set above, while the screen's list must be in this
        // exact order.
        assertEquals(NEWEST_FIRST, ids(activity.arrayList_gallery_recordsItems));
        Spinner spinner = activity.findViewById(R.id.spn_category);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            names.add(((TextView) row.findViewById(R.id.listitem_txt_category)).getText().toString());
        }
        assertEquals(Arrays.asList("All Images", "Yoga Poses", "Meditation", "Greetings"), names);
        // After a first fetch the stored version code is 1; the update test lowers it to 0 to
        // force a reload.
        assertEquals(1, pref.getInt(imagetag_Utility.SP_VERSION_CODE, -1));
        // The fetch just now recorded the current time, so the cache is fresh.
        assertFalse(imagetag_Utility.isOlderThanOneDay(pref.getLong(imagetag_ApiKeys.LASTAPIDATE, 0)));
    }

    @Test
    public void startWithinADayReadsSqliteOnly() throws Exception {
        startShowing(6);
        // The changed gallery is served only after the first fetch; a start within a day must not
        // pick it up.
        serveChangedGallery();

        imagetag_StaggeredGridActivity again = start();
        // Checked straight after setup, so the cached list is loaded during start, without waiting
        // for background work.
        assertEquals(NEWEST_FIRST, ids(again.arrayList_gallery_recordsItems));
        // Half a second for any fetch to land. Still six rows and six items means no fetch
        // happened.
        idle(500);
        assertEquals(6, stored().size());
        assertEquals(6, shown(again));
    }

    @Test
    public void aDayLaterAddsNewIdsOnlyAndAfterAnUpdateReloadsAll() throws Exception {
        startShowing(6);
        serveChangedGallery();
        // 25 hours back is just past one day, enough to make the next start fetch.
        long dayAgo = System.currentTimeMillis() - 25 * 60 * 60 * 1000L;

        pref.edit().putLong(imagetag_ApiKeys.LASTAPIDATE, dayAgo).commit();
        // Only recG7 is new, so seven items show and recG7 leads as the newest.
        imagetag_StaggeredGridActivity later = startShowing(7);
        assertEquals("recG7", later.arrayList_gallery_recordsItems.get(0).getId());
        List<imagetag_Gallery_RecordsItem> rows = stored();
        assertEquals(7, new TreeSet<>(ids(rows)).size());
        assertEquals(7, rows.size());
        // recG1 keeps its old url: existing ids are skipped, not updated.
        assertEquals("https://i.imgur.com/gal1.png", url(rows, "recG1"));

        // An app update (stored version code lower than the current one) replaces every row.
        pref.edit().putLong(imagetag_ApiKeys.LASTAPIDATE, dayAgo).putInt(imagetag_Utility.SP_VERSION_CODE, 0).commit();
        // With the version code lowered, every row is replaced, so recG1 now has the served new1
        // url and the count stays seven, not fourteen.
        imagetag_StaggeredGridActivity updated = startShowing(7);
        rows = stored();
        assertEquals(7, rows.size());
        assertEquals(7, new TreeSet<>(ids(rows)).size());
        assertEquals("https://i.imgur.com/new1.png", url(rows, "recG1"));
        // The reload stores the current version code again.
        assertEquals(1, pref.getInt(imagetag_Utility.SP_VERSION_CODE, -1));
        // Categories are not stored twice either.
        assertEquals(4, new imagetag_DatabaseHandler(context).getAllCategoryData().size());
    }

    @Test
    public void offlineShowsCachedDataOrNothingWithAToast() throws Exception {
        // With no network and an empty database, the screen shows the offline toast and an empty
        // grid.
        setNetwork(false);
        imagetag_StaggeredGridActivity empty = start();
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        idle(200);
        assertEquals(0, shown(empty));

        setNetwork(true);
        startShowing(6);
        setNetwork(false);
        // Ages of zero and 25 hours: offline, both a fresh and a stale cache are shown as stored,
        // each with the toast.
        for (long age : new long[]{0, 25 * 60 * 60 * 1000L}) {
            // Clears the previous pass's toast so that this start must show its own.
            ShadowToast.reset();
            pref.edit().putLong(imagetag_ApiKeys.LASTAPIDATE, System.currentTimeMillis() - age).commit();
            imagetag_StaggeredGridActivity cached = start();
            assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
            assertEquals(NEWEST_FIRST, ids(cached.arrayList_gallery_recordsItems));
            assertEquals(6, shown(cached));
        }
    }

    @Test
    public void spinnerShowsOneCategoryOrAllImages() throws Exception {
        imagetag_StaggeredGridActivity activity = startShowing(6);
        Spinner spinner = activity.findViewById(R.id.spn_category);

        // Position 0 is "All Images", so position 2 is Meditation; in the sample only recG2 and
        // recG5 belong to it.
        spinner.setSelection(2);
        waitUntil(() -> shown(activity) == 2);
        assertEquals("Meditation", ((imagetag_Category_Records_pojo) spinner.getSelectedItem()).getFields().getName());
        assertEquals(new TreeSet<>(Arrays.asList("recG2", "recG5")), new TreeSet<>(ids(activity.arrayList_gallery_recordsItems)));
        // Going back to "All Images" restores all six items.
        spinner.setSelection(0);
        waitUntil(() -> shown(activity) == 6);
    }

    @Test
    public void freeItemReturnsItsUrlAndTheEditorShowsIt() throws Exception {
        // The editor starts offline so it opens no dialogs. The network is then turned on for the
        // gallery fetch.
        setNetwork(false);
        imagetag_MainActivity editor = Robolectric.buildActivity(imagetag_MainActivity.class).setup().get();
        setNetwork(true);
        editor.findViewById(R.id.tool_lin_Greeting).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(imagetag_StaggeredGridActivity.class.getName(), request.getComponent().getClassName());

        imagetag_StaggeredGridActivity gallery = Robolectric.buildActivity(imagetag_StaggeredGridActivity.class, request).setup().get();
        waitUntil(() -> shown(gallery) == 6);
        // Position 0 is recG6, the newest, which returns its url directly and closes the screen.
        grid(gallery).performItemClick(null, 0, 0);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals("https://i.imgur.com/gal6.png", result.getStringExtra("collection"));

        // The photo is empty before the result, so the later drawable can only come from the
        // returned url.
        assertNull(editor.photoEditorView.getSource().getDrawable());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        waitUntil(() -> editor.photoEditorView.getSource().getDrawable() != null);
    }

    @Test
    public void lockedItemAsksToUnlockAndTheRewardUnlocksIt() throws Exception {
        imagetag_StaggeredGridActivity activity = startShowing(6);
        // recG3 is a locked item in the sample data.
        int locked = NEWEST_FIRST.indexOf("recG3");

        grid(activity).performItemClick(null, locked, locked);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Want to unlock?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Accepting tries a rewarded ad. None is loaded in the test, so a toast appears and no
        // result is set.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sorry! Something went wrong. Please try after 10 seconds", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getResultIntent());

        grid(activity).performItemClick(null, locked, locked);
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only dismisses the dialog, leaving the item locked.
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());

        // Grid children are indexed from the first visible position, hence the subtraction.
        View cell = grid(activity).getChildAt(locked - grid(activity).getFirstVisiblePosition());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.txt_lock).getVisibility());
        // Calls the reward callback directly, passing null as the reward item, as a finished
        // rewarded ad would.
        activity.onRewarded(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The unlocked record is saved with isfree "0", the value the free items carry.
        assertEquals("0", stored().get(ids(stored()).indexOf("recG3")).getFields().getIsfree());
        cell = grid(activity).getChildAt(locked - grid(activity).getFirstVisiblePosition());
        assertEquals(View.GONE, cell.findViewById(R.id.txt_lock).getVisibility());
        assertEquals("Image unlocked. Now you can use that image. Thank you", ShadowToast.getTextOfLatestToast());
    }
}
