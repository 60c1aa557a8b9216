/*
 * Checks that MainActivity.SaveImage writes a bitmap as WEBP at quality 60 when its quality-90
 * encoding reaches 100 KB, and at quality 90 otherwise. It also checks that SaveTryImage writes
 * the tray picture into a try subfolder, with spaces in the name replaced. Each expected file is
 * rebuilt with the same encoder and compared byte for byte.
 */
package com.evlalor.yogaday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** The file rules of the sticker download: SaveImage's WEBP size rule and SaveTryImage's tray name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerSaveTest {

    /**
     * SaveImage and SaveTryImage build their paths from the static MainActivity.path, so it must
     * be set before each test. Files then land under the app's files directory, where the
     * assertions read them.
     */
    @Before
    public void setUp() {
        // As MainActivity.onCreate sets it.
        MainActivity.path = ApplicationProvider.getApplicationContext().getFilesDir() + "/stickers_asset";
    }

    @Test
    public void saveImageResavesAtQuality60From100KB() throws Exception {
        // Random opaque pixels compress poorly, so the quality-90 WEBP exceeds the 100 KB limit.
        // OR-ing with Color.BLACK forces alpha to 0xFF, and seed 1 gives the same picture on every
        // run.
        Bitmap noisy = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[512 * 512];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt() | Color.BLACK;
        }
        noisy.setPixels(pixels, 0, 512, 0, 0, 512, 512);
        // Precondition: without it the quality-60 branch would not be exercised.
        assertTrue(webp(noisy, 90).length >= 100 * 1024);
        MainActivity.SaveImage(noisy, "noisy.webp", "1");
        assertArrayEquals(webp(noisy, 60), Files.readAllBytes(new File(MainActivity.path, "1/noisy.webp").toPath()));

        Bitmap plain = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        // A solid colour compresses far below 100 KB, so the file is expected at quality 90.
        plain.eraseColor(Color.RED);
        MainActivity.SaveImage(plain, "plain.webp", "1");
        assertArrayEquals(webp(plain, 90), Files.readAllBytes(new File(MainActivity.path, "1/plain.webp").toPath()));
    }

    @Test
    public void saveTryImageNamesTrayWithUnderscores() {
        // The name "my pic.png" must appear as try/my_pic.png under folder 1.
        MainActivity.SaveTryImage(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888), "my pic.png", "1");
        assertTrue(new File(MainActivity.path, "1/try/my_pic.png").exists());
    }

    /**
     * Byte comparison against the saved files depends on this encoder giving identical bytes for
     * the same bitmap and quality.
     */
    private static byte[] webp(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, out);
        return out.toByteArray();
    }
}
