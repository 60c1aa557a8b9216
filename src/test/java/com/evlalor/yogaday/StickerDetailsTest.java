/*
 * Tests the detail screen and the sticker content provider under Robolectric. The first test
 * passes a one-sticker pack through the intent extra, checks name, publisher and the file the
 * sticker bitmap was decoded from, then taps the add button twice: once expecting the enable-pack
 * intent with the pack's id, provider authority and name, and once, with activity resolution
 * checked, expecting the not-installed toast. The second test starts the list screen, waits for
 * pack 1's tray file and queries the provider's metadata, sticker and file URIs.
 */
package com.evlalor.yogaday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Collections;

/** The detail screen, "Add to WhatsApp" and the content provider WhatsApp queries. */
@RunWith(RobolectricTestRunner.class)
public class StickerDetailsTest {

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance; tearing it down after each test keeps one test's
        // pending loads from reaching the next.
        Glide.tearDown();
    }

    @Test
    public void detailScreenShowsPackAndAddsItToWhatsApp() throws Exception {
        StickerPack pack = new StickerPack("1", "Yoga Day Poses", "Evlalor", "tray1.png", "", "", "", "");
        // The sticker's file name and the pack id "1" decide the path checked below: files dir +
        // stickers_asset/1/yoga_sun.webp.
        pack.setStickers(Collections.singletonList(new Sticker("yoga_sun.webp", Collections.singletonList(""))));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StickerDetailsActivity.class)
                .putExtra(MainActivity.EXTRA_STICKERPACK, pack);
        StickerDetailsActivity activity = Robolectric.buildActivity(StickerDetailsActivity.class, intent).setup().get();
        assertEquals("Yoga Day Poses", ((TextView) activity.findViewById(R.id.txt_details_name)).getText().toString());
        assertEquals("Evlalor", ((TextView) activity.findViewById(R.id.txt_details_publisher)).getText().toString());
        // The grid's first child is cast straight to ImageView, so this relies on each sticker
        // row's root view being the image itself.
        Bitmap sticker = ((BitmapDrawable) ((ImageView) ((RecyclerView) activity.findViewById(R.id.recycler_stickers))
                .getChildAt(0)).getDrawable()).getBitmap();
        // getCreatedFromPath records the file the bitmap was decoded from, which proves the screen
        // loads stickers from the pack's folder in the files dir.
        assertEquals(new File(activity.getFilesDir(), "stickers_asset/1/yoga_sun.webp").getPath(),
                shadowOf(sticker).getCreatedFromPath());

        activity.findViewById(R.id.btn_add_to_whatsapp).performClick();
        // The add button starts its intent for a result, so the intent is taken from the
        // for-result queue.
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
        assertEquals("1", sent.getStringExtra(MainActivity.EXTRA_STICKER_PACK_ID));
        assertEquals("com.evlalor.yogaday.stickercontentprovider", sent.getStringExtra(MainActivity.EXTRA_STICKER_PACK_AUTHORITY));
        assertEquals("Yoga Day Poses", sent.getStringExtra(MainActivity.EXTRA_STICKER_PACK_NAME));

        // With checkActivities on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException, and the screen is expected to turn that into the toast below.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_add_to_whatsapp).performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void providerServesPacksStickersAndFilesToWhatsApp() throws Exception {
        MainActivity activity = TestSupport.startStickers();
        File tray = new File(activity.getFilesDir(), "stickers_asset/1/try/tray1.png");
        // The tray is written asynchronously after the list loads; waiting for a non-empty file
        // makes the byte comparison at the end meaningful.
        TestSupport.waitUntil(() -> tray.length() > 0);
        Glide.tearDown();
        ContentResolver resolver = activity.getContentResolver();
        String base = "content://com.evlalor.yogaday.stickercontentprovider/";
        try (Cursor packs = resolver.query(Uri.parse(base + "metadata"), null, null, null, null)) {
            // Two rows, matching the two packs in the list, with pack 1 first.
            assertEquals(2, packs.getCount());
            packs.moveToFirst();
            assertEquals("1", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Yoga Day Poses", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray1.png", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor stickers = resolver.query(Uri.parse(base + "stickers/1"), null, null, null, null)) {
            // Three stickers for pack 1, the first being yoga_sun.webp.
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            assertEquals("yoga_sun.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        }
        // The URI has no "try" segment, yet its bytes must equal the file under
        // stickers_asset/1/try/, so the provider is expected to map tray requests onto that
        // folder.
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(Uri.parse(base + "stickers_asset/1/tray1.png"), "r");
             FileInputStream in = file.createInputStream()) {
            assertArrayEquals(Files.readAllBytes(tray.toPath()), in.readAllBytes());
        }
    }
}
