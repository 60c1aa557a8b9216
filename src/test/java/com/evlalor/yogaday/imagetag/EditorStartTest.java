/*
 * Tests how imagetag_MainActivity starts and responds. It covers the tool bar with saved font and
 * colours applied, a shared image routed through UCrop into the photo, the URL and REQUEST_GETTING
 * extras, and the once-a-day update dialog. It also covers the text colour picker and the back key
 * with and without a loaded interstitial, which a custom shadow supplies. The colour and
 * pickColour helpers are also used by AddTextTest. Most tests run offline so that no
 * network-driven dialogs appear.
 */
package com.evlalor.yogaday.imagetag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;
import com.evlalor.yogaday.R;
import com.evlalor.yogaday.TestSupport;
import com.flask.colorpicker.ColorPickerView;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The editor's start, its intent extras, the text colour button and the back key. */
@RunWith(RobolectricTestRunner.class)
public class EditorStartTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void offline() {
        // No sticker fetch or update check (the store page's version differs): no dialogs of theirs.
        TestSupport.setNetwork(false);
    }

    @After
    public void tearDown() {
        // Stops Glide image loads from one test leaking into the next.
        Glide.tearDown();
    }

    /**
     * Reads a view's background colour; a background that is not a ColorDrawable throws
     * ClassCastException.
     */
    static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void startShowsToolBarWithSavedFontAndColours() {
        // The preferences are written before the editor is built, because it applies them at
        // start.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("PRE_TEXTCOLOR", Color.RED)
                .putInt("PRE_BACKGROUNDCOLOR", Color.BLUE).putString("PRE_TEXTFONT", "fonts/Oswald-Regular.ttf").commit();
        Activity editor = Robolectric.buildActivity(imagetag_MainActivity.class).setup().get();
        // isShown is true only when the view and all its ancestors are visible.
        for (int id : new int[]{R.id.tool_lin_AddText, R.id.tool_lin_SelectFrame, R.id.tool_lin_SelectImage,
                R.id.tool_lin_Greeting, R.id.tool_lin_stickers, R.id.actMain_txt_pickupColorBackground,
                R.id.actMain_txt_pickupColorText, R.id.txt_fonts, R.id.mainActivity_txt_save, R.id.adView}) {
            assertTrue(editor.findViewById(id).isShown());
        }
        assertEquals(Color.RED, colour(editor.findViewById(R.id.actMain_txt_pickupColorText)));
        assertEquals(Color.BLUE, colour(editor.findViewById(R.id.actMain_txt_pickupColorBackground)));
        TextView fonts = editor.findViewById(R.id.txt_fonts);
        assertEquals("fonts/Oswald-Regular.ttf", shadowOf(fonts.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void sharedImageIsCroppedIntoTheEditor() throws Exception {
        // A 40 by 20 PNG in the cache directory, whose shape shows what the crop does.
        File shared = new File(context.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(shared)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A send intent with a stream, as another app's share would deliver it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        Activity editor = Robolectric.buildActivity(imagetag_MainActivity.class, send).setup().get();
        // The crop waits for the permissions to be granted.
        SelectImageTest.answerPermissions(editor, PackageManager.PERMISSION_GRANTED);

        // The editor starts UCropActivity for a result; the input is the shared file.
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(69, crop.requestCode);
        assertEquals(Uri.fromFile(shared), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output goes into a YogaDayPhotoEditor folder on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "YogaDayPhotoEditor"), new File(output.getPath()).getParentFile());

        // The cropper is run with the same intent. Clicking the second child of its root makes it
        // set a result, which is then handed to the editor.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(1).performClick();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ImageView source = ((PhotoEditorView) editor.findViewById(R.id.photoEditorView)).getSource();
        TestSupport.waitUntil(() -> source.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) source.getDrawable()).getBitmap();
        // The 40 by 20 source arrives 20 by 20, a square the height of the source.
        assertEquals(20, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }

    @Test
    public void urlExtraOpensTheAddress() {
        // A URL extra makes the editor open that address with ACTION_VIEW.
        Intent start = new Intent(context, imagetag_MainActivity.class).putExtra("URL", "https://example.com/yoga");
        Activity editor = Robolectric.buildActivity(imagetag_MainActivity.class, start).setup().get();
        Intent view = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/yoga"), view.getData());
    }

    @Test
    public void requestGettingExtraOpensTheCollection() {
        // REQUEST_GETTING makes the editor open the collection screen at once.
        Intent start = new Intent(context, imagetag_MainActivity.class).putExtra("REQUEST_GETTING", true);
        Activity editor = Robolectric.buildActivity(imagetag_MainActivity.class, start).setup().get();
        assertEquals(imagetag_StaggeredGridActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateDialogShowsOnceADay() throws Exception {
        // The network is on so that the update check runs.
        TestSupport.setNetwork(true);
        Robolectric.buildActivity(imagetag_MainActivity.class).setup();
        // The first start shows one update dialog.
        TestSupport.waitUntil(() -> updateDialogs() == 1);
        // A second start the same day must not show another.
        Robolectric.buildActivity(imagetag_MainActivity.class).setup();
        // AsyncTask runs its tasks one after another: once this one is done, a second check would have shown.
        AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }.execute();
        TestSupport.waitUntil(() -> after.getStatus() == AsyncTask.Status.FINISHED);
        // Still one dialog after the second start's check has run.
        assertEquals(1, updateDialogs());
    }

    /**
     * Counts every AlertDialog shown so far; no colour picker is opened in that test, so each one
     * counted is an update dialog.
     */
    private static long updateDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
    }

    /** Picks a colour on the wheel of the colour picker just opened, presses OK and returns the colour. */
    static int pickColour() {
        // Lets the picker dialog finish showing before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheel is the first child of the dialog's custom frame.
        ColorPickerView wheel = (ColorPickerView) ((ViewGroup) picker.findViewById(R.id.custom)).getChildAt(0);
        // A touch-up at 80% of the width and half the height picks a point away from the wheel's
        // starting white.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, wheel.getWidth() * 0.8f, wheel.getHeight() / 2f, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If the touch had not moved the selection, the picked colour would be the default white,
        // and callers could not tell a pick from no pick.
        assertNotEquals(Color.WHITE, wheel.getSelectedColor());
        return wheel.getSelectedColor();
    }

    @Test
    public void textColourPickerSavesAndColoursTheButton() {
        Activity editor = Robolectric.buildActivity(imagetag_MainActivity.class).setup().get();
        View button = editor.findViewById(R.id.actMain_txt_pickupColorText);
        button.performClick();
        int picked = pickColour();
        assertEquals(picked, PreferenceManager.getDefaultSharedPreferences(context).getInt("PRE_TEXTCOLOR", 0));
        assertEquals(picked, colour(button));
    }

    @Test
    public void backWithoutLoadedInterstitialFinishes() {
        Activity editor = Robolectric.buildActivity(imagetag_MainActivity.class).setup().get();
        // Back is consumed (true) and, with no ad loaded, the editor finishes.
        assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(editor.isFinishing());
    }

    /** An interstitial that has loaded, which the ad service never gives here; it counts its shows. */
    @Implements(InterstitialAd.class)
    public static class LoadedInterstitial {
        /**
         * Static, so it survives between tests; each test using it resets it first.
         */
        static int shown;

        @Implementation
        protected boolean isLoaded() {
            // Always reports loaded, so Back takes the ad branch.
            return true;
        }

        @Implementation
        protected void show() {
            shown++;
        }
    }

    @Test
    @Config(shadows = LoadedInterstitial.class)
    public void backShowsLoadedInterstitialOnceThenLeaves() {
        // Reset because earlier tests may have counted shows.
        LoadedInterstitial.shown = 0;
        Activity editor = Robolectric.buildActivity(imagetag_MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The first Back shows the ad once and keeps the editor open.
        assertEquals(1, LoadedInterstitial.shown);
        assertFalse(editor.isFinishing());
        // The ad has loaded again after closing, and Back still leaves.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(editor.isFinishing());
    }
}
