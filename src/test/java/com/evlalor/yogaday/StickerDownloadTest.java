/*
 * Covers what happens when a pack row is tapped, under Robolectric: each test starts the list
 * screen through TestSupport, taps rows and uses waitUntil to poll for started activities, files
 * on disk or toasts, since downloads finish off the main thread. The cases are a full download
 * followed by reopening from disk, two packs sharing an image downloaded one after the other, a
 * tap while offline, and a download stopped by a missing image followed by a successful one.
 */
package com.evlalor.yogaday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Tapping a pack downloads its stickers and opens the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class StickerDownloadTest {


    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    @Test
    public void tapDownloadsPackThenOpensItFromDisk() throws Exception {
        MainActivity activity = TestSupport.startStickers();
        ShadowActivity shadow = shadowOf(activity);
        TestSupport.row(activity, 0).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; the wait ends at the
        // first activity started.
        TestSupport.waitUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        File dir = new File(activity.getFilesDir(), "stickers_asset/1");
        // The files are waited for after the intent is seen rather than assumed complete by then.
        TestSupport.waitUntil(() -> new File(dir, "yoga_sun.webp").length() > 0
                && new File(dir, "yoga_tree.webp").length() > 0 && new File(dir, "yoga_lotus.webp").length() > 0);
        assertEquals("Download Completed.", ShadowToast.getTextOfLatestToast());
        assertEquals(StickerDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("1", ((StickerPack) started[0].getParcelableExtra(MainActivity.EXTRA_STICKERPACK)).identifier);
        View row = TestSupport.row(activity, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_downloaded).getVisibility());

        // The second tap finds the pack on disk: the detail screen opens at once and the toast
        // count stays 1, so no second download ran.
        row.performClick();
        assertEquals(StickerDetailsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void packsSharingAnImageBothDownloadInOneRun() throws Exception {
        // The served list is altered so that both packs draw on one source image, which the test
        // name states; both must still download in a single run.
        TestSupport.servePackList("yoga_mat.png", "yoga_sun.png");
        MainActivity activity = TestSupport.startStickers();
        for (int position = 0; position < 2; position++) {
            TestSupport.row(activity, position).performClick();
            Intent[] started = new Intent[1];
            TestSupport.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(String.valueOf(position + 1), ((StickerPack) started[0].getParcelableExtra(MainActivity.EXTRA_STICKERPACK)).identifier);
        }
        // Six files, three per pack, with yoga_sun expected in both packs' folders.
        for (String file : new String[]{"1/yoga_sun", "1/yoga_tree", "1/yoga_lotus", "2/yoga_sun", "2/yoga_om", "2/yoga_breath"}) {
            File sticker = new File(activity.getFilesDir(), "stickers_asset/" + file + ".webp");
            TestSupport.waitUntil(() -> sticker.length() > 0);
            // Bytes 8 to 11 of a RIFF file hold the format tag, so this checks each sticker was
            // converted to WebP rather than stored in its source format.
            assertEquals("WEBP", new String(Arrays.copyOfRange(Files.readAllBytes(sticker.toPath()), 8, 12), StandardCharsets.US_ASCII));
            // inJustDecodeBounds reads only the header, giving the size without allocating pixels;
            // the NATIVE graphics mode makes this decode a real one.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sticker.getPath(), bounds);
            // Every stored sticker is expected to be 512 by 512 after conversion.
            assertEquals(512, bounds.outWidth);
            assertEquals(512, bounds.outHeight);
        }
    }

    @Test
    public void noNetworkShowsToastOnly() throws Exception {
        MainActivity activity = TestSupport.startStickers();
        // The network is turned off only after the list has loaded, so the tap itself meets the
        // offline case.
        TestSupport.setNetwork(false);
        TestSupport.row(activity, 0).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // No activity started shows the tap stopped at the connection check.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingImageStopsDownloadWithToastAndNextTapStartsFromFirst() throws Exception {
        // One image name is swapped for one the server does not have, so pack 1's download fails
        // partway.
        TestSupport.servePackList("yoga_tree.png", "absent.png");
        MainActivity activity = TestSupport.startStickers();
        TestSupport.row(activity, 0).performClick();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Something went wrong, Not able to download sticker pack", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // yoga_lotus comes after the failing image in pack 1, and its absence shows the download
        // stops at the first failure.
        assertFalse(new File(activity.getFilesDir(), "stickers_asset/1/yoga_lotus.webp").exists());

        // Pack 2 must still start and write all three of its stickers, showing the failed run left
        // nothing that blocks the next one.
        TestSupport.row(activity, 1).performClick();
        TestSupport.waitUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
        File dir = new File(activity.getFilesDir(), "stickers_asset/2");
        TestSupport.waitUntil(() -> new File(dir, "yoga_mat.webp").exists() && new File(dir, "yoga_om.webp").exists()
                && new File(dir, "yoga_breath.webp").exists());
    }
}
