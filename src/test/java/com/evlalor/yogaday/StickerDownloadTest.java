package com.evlalor.yogaday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 2: tapping a pack downloads its stickers and opens the detail screen. */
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
        TestSupport.waitUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        File dir = new File(activity.getFilesDir(), "stickers_asset/1");
        TestSupport.waitUntil(() -> new File(dir, "yoga_sun.webp").length() > 0
                && new File(dir, "yoga_tree.webp").length() > 0 && new File(dir, "yoga_lotus.webp").length() > 0);
        assertEquals("Download Completed.", ShadowToast.getTextOfLatestToast());
        assertEquals(StickerDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("1", ((StickerPack) started[0].getParcelableExtra(MainActivity.EXTRA_STICKERPACK)).identifier);
        View row = TestSupport.row(activity, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_downloaded).getVisibility());

        row.performClick();
        assertEquals(StickerDetailsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void noNetworkShowsToastOnly() throws Exception {
        MainActivity activity = TestSupport.startStickers();
        TestSupport.setNetwork(false);
        TestSupport.row(activity, 0).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingImageStopsDownloadWithToast() throws Exception {
        TestSupport.servePackList("yoga_tree.png", "absent.png");
        MainActivity activity = TestSupport.startStickers();
        TestSupport.row(activity, 0).performClick();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Something went wrong, Not able to download sticker pack", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(activity.getFilesDir(), "stickers_asset/1/yoga_lotus.webp").exists());
    }
}
