/*
 * Checks that the Select Frame tool starts imagetag_FrameActivity for a result with
 * REQUEST_FRAME_SELECT, and that tapping a grid item returns that frame's URL under "frameURL".
 * The result is then handed back to the editor, which lays the frame over the photo as the second
 * child of its PhotoEditorView. Raw touch events are then dispatched to the photo editor to show
 * that a drag moves the source image by the drag distance.
 */
package com.evlalor.yogaday.imagetag;

import static com.evlalor.yogaday.TestSupport.setNetwork;
import static com.evlalor.yogaday.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.etsy.android.grid.StaggeredGridView;
import com.evlalor.yogaday.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

/** A frame picked in imagetag_FrameActivity lies over the photo, which can then be dragged under it. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @After
    public void tearDown() {
        // Resets Glide's singleton so image loads from this test do not carry into the next one.
        Glide.tearDown();
    }

    @Test
    public void pickedFrameLiesOverThePhotoAndThePhotoCanBeDragged() throws Exception {
        // Started offline and only then put online, as in the sticker tests.
        setNetwork(false);
        imagetag_MainActivity editor = Robolectric.buildActivity(imagetag_MainActivity.class).setup().get();
        setNetwork(true);
        editor.findViewById(R.id.tool_lin_SelectFrame).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(imagetag_FrameActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(imagetag_MainActivity.REQUEST_FRAME_SELECT, request.requestCode);

        // Robolectric does not launch started activities, so the frame picker is built from the
        // intent the editor sent.
        imagetag_FrameActivity frames = Robolectric.buildActivity(imagetag_FrameActivity.class, request.intent).setup().get();
        StaggeredGridView grid = frames.findViewById(R.id.frame_view);
        // Grid position 1, the second frame, is expected to map to the URL asserted below.
        grid.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        Intent result = shadowOf(frames).getResultIntent();
        assertEquals("https://i.imgur.com/IHzDCY1.png", result.getStringExtra("frameURL"));

        PhotoEditorView photo = editor.photoEditorView;
        // The result is delivered by hand under the editor's own request intent.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        waitUntil(() -> photo.getChildCount() == 2);
        // The source image stays at index 0 so the frame at index 1 is drawn above it.
        assertEquals(photo.getSource(), photo.getChildAt(0));
        waitUntil(() -> ((ImageView) photo.getChildAt(1)).getDrawable() != null);

        // A drag on the photo editor reaches the photo under the frame and moves it.
        long now = SystemClock.uptimeMillis();
        // Down at (100, 100), then move and up at (140, 130): the drag is 40 px across and 30 px
        // down, which the translations below must match; all three events share one down time.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 140, 130, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 140, 130, 0));
        assertEquals(40f, photo.getSource().getTranslationX(), 0.01f);
        assertEquals(30f, photo.getSource().getTranslationY(), 0.01f);
    }
}
