/*
 * Runs two screens headlessly under Robolectric at a fixed phone-sized configuration: start builds
 * each activity and screenshot lets the main looper settle, draws the window's root view into a
 * bitmap and saves it as PNG. The sticker list screen is also polled until its list has rows,
 * because its data arrives off the main thread; the second screen only gets screenshot's fixed
 * settling time.
 */
package com.evlalor.yogaday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.yogaday.imagetag.imagetag_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches each launcher activity of the manifest against the local server and
 * writes a screenshot of each screen to target/screenshots/. Run by `mvn test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity stickers = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = stickers.findViewById(R.id.recyclerView);
        // Polls up to 3000 rounds of 10 ms (about 30 s) while the adapter is missing or empty; on
        // timeout the loop simply ends, and the screenshot shows whatever is on screen.
        for (int i = 0; i < 3000 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        screenshot(stickers, "MainActivity");
        screenshot(Robolectric.buildActivity(imagetag_MainActivity.class).setup().get(), "imagetag_MainActivity");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // 200 rounds of idling plus 10 ms (about 2 s) let posted work and background callbacks
        // finish before drawing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at w411dp-h731dp and xhdpi (density 2)
        // that is 822 by 1462 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots on the first run; the result of mkdirs is not checked, and an
        // existing folder is left as is.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
