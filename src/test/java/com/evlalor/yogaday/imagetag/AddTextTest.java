/*
 * Tests the add-text screen that imagetag_MainActivity starts from its Text button. Covered are
 * the empty-message check, the live preview, the cycling text gradient, the font dialog, the
 * background colour and what the returned intent puts on the photo. Font and colours persist in
 * the default SharedPreferences under PRE_TEXTFONT, PRE_TEXTCOLOR and PRE_BACKGROUNDCOLOR, so
 * later screens read back what earlier ones saved. Every screen is built from the intent the
 * editor really started, so its extras match real use. Adding a result back through receiveResult
 * puts a text view on the PhotoEditorView, and tapping that view restarts the screen for editing
 * with the same text and gradient index.
 */
package com.evlalor.yogaday.imagetag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evlalor.yogaday.R;
import com.evlalor.yogaday.TestSupport;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The add-text screen, its result on the photo, and editing that text by a tap. */
@RunWith(RobolectricTestRunner.class)
public class AddTextTest {

    /**
     * The fifteen font rows of the dialog, clicked in this order. Yellowtail comes last, which is
     * why a fresh screen afterwards reads Yellowtail back.
     */
    private static final int[] FONT_ROWS = {R.id.antonRegular, R.id.bellefair, R.id.cookie, R.id.dancingScript,
            R.id.greateVibes, R.id.indieFlower, R.id.lobsterRegular, R.id.openSansCondensed, R.id.oswald, R.id.pacifico,
            R.id.poiretOne, R.id.roboto, R.id.sacramento, R.id.slabo, R.id.yellowtail};
    /**
     * The default preferences where the add-text screen keeps font and colours. Tests seed values
     * here before opening a screen, or read what a pick saved.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private Activity editor;

    @Before
    public void setUp() {
        // With no network, the editor opens no dialogs of its own at start, so
        // ShadowDialog.getLatestDialog returns the font or colour dialog under test.
        TestSupport.setNetwork(false);
        editor = Robolectric.buildActivity(imagetag_MainActivity.class).setup().get();
    }

    // The screen as the editor's Text button starts it.
    private Activity openAddText() {
        // The request code is checked and the screen is built from the very intent the Text button
        // started. Request code and extras are therefore those of real use.
        editor.findViewById(R.id.tool_lin_AddText).performClick();
        ShadowActivity.IntentForResult start = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(imagetag_MainActivity.REQUEST_ADD_TEXT, start.requestCode);
        return Robolectric.buildActivity(imagetag_AddTextActivity.class, start.intent).setup().get();
    }

    /**
     * Presses the add menu item and returns the result intent the screen set. Calling it again on
     * the same screen returns the newer result.
     */
    private static Intent add(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_add);
        return shadowOf(screen).getResultIntent();
    }

    /**
     * In Robolectric a typeface records the asset path it was created from as its family name.
     * Fonts are therefore compared as paths such as fonts/Cookie-Regular.ttf.
     */
    private static String font(Typeface typeface) {
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    /**
     * The default of -1 makes a missing indexColor extra fail, instead of passing as index 0.
     */
    private static void assertGradient(Intent result, int index, String first, String second) {
        assertEquals(index, result.getIntExtra("indexColor", -1));
        assertEquals(first, result.getStringExtra("firstColor"));
        assertEquals(second, result.getStringExtra("secondColor"));
    }

    @Test
    public void typingShowsInPreviewAndAddReturnsTextAndGradient() {
        Activity screen = openAddText();
        // With an empty message, add only shows a toast and the screen stays open.
        shadowOf(screen).clickMenuItem(R.id.action_add);
        assertEquals("Please type message", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.edt_message)).setText("Namaste");
        // The preview follows the message as it is typed.
        assertEquals("Namaste", ((TextView) screen.findViewById(R.id.txt_viewText)).getText().toString());
        View gradient = screen.findViewById(R.id.img_changeTextColor);
        // Starting at index 0, thirteen clicks reach index 13, the pair checked next.
        for (int i = 0; i < 13; i++) {
            gradient.performClick();
        }
        Intent result = add(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals("Namaste", result.getStringExtra("AddText_text"));
        assertGradient(result, 13, "#F2994A", "#F2C94C");
        gradient.performClick(); // past the 14th pair: back to the first
        // The finished screen still answers the menu, so add reports the wrapped index 0 and its
        // first pair.
        assertGradient(add(screen), 0, "#ec2c78", "#f2c211");
    }

    @Test
    public void fontDialogListsFontsAndPickIsSavedAndReadBack() {
        Activity screen = openAddText();
        EditText message = screen.findViewById(R.id.edt_message);
        TextView preview = screen.findViewById(R.id.txt_viewText);
        // A message of only spaces counts as blank. The dialog rows then show the sample
        // "abcdefghijk", while "Om" later shows as typed.
        message.setText("  ");
        Set<String> fonts = new HashSet<>();
        for (int id : FONT_ROWS) {
            // The dialog is reopened for each row because a pick closes it.
            screen.findViewById(R.id.img_changeFont).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView row = dialog.findViewById(id);
            assertEquals("abcdefghijk", row.getText().toString());
            row.performClick();
            assertFalse(dialog.isShowing());
            String saved = prefs.getString("PRE_TEXTFONT", "");
            // After each pick, the saved path, the row's typeface and the preview's typeface all
            // agree.
            assertEquals(saved, font(row.getTypeface()));
            assertEquals(saved, font(preview.getTypeface()));
            fonts.add(saved);
        }
        // Fifteen distinct saved paths mean each row sets a different font.
        assertEquals(15, fonts.size());

        message.setText("Om");
        screen.findViewById(R.id.img_changeFont).performClick();
        for (int id : FONT_ROWS) {
            assertEquals("Om", ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString());
        }
        // A new screen reads the last saved font, Yellowtail, which was picked last in FONT_ROWS.
        TextView next = openAddText().findViewById(R.id.txt_viewText);
        assertEquals("fonts/Yellowtail-Regular.ttf", font(next.getTypeface()));
    }

    @Test
    public void backgroundPickColoursPreviewAndSavedColoursAreReadBack() {
        // The text colour is seeded before the screen opens, to show that the screen reads it back
        // at start.
        prefs.edit().putInt("PRE_TEXTCOLOR", Color.RED).commit();
        Activity screen = openAddText();
        TextView preview = screen.findViewById(R.id.txt_viewText);
        assertEquals(Color.RED, preview.getCurrentTextColor());
        screen.findViewById(R.id.img_changeBackgroudColor).performClick();
        // The screen's background button opens the same colour picker that
        // EditorStartTest.pickColour drives.
        int picked = EditorStartTest.pickColour();
        assertEquals(picked, EditorStartTest.colour(preview));
        assertEquals(picked, prefs.getInt("PRE_BACKGROUNDCOLOR", 0));

        // A second screen reads both saved colours back: the picked background and the seeded red
        // text.
        TextView next = openAddText().findViewById(R.id.txt_viewText);
        assertEquals(picked, EditorStartTest.colour(next));
        assertEquals(Color.RED, next.getCurrentTextColor());
    }

    @Test
    public void whiteBackgroundIsAddedKeptOnEditAndReadBack() {
        Activity screen = openAddText();
        ((EditText) screen.findViewById(R.id.edt_message)).setText("Om");
        screen.findViewById(R.id.img_changeBackgroudColor).performClick();
        // The wheel starts at opaque white; OK takes it.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dialog's OK handler finish before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Hands the result to the editor under the request intent, as the system would when the
        // screen returns.
        shadowOf(editor).receiveResult(screen.getIntent(), Activity.RESULT_OK, add(screen));
        PhotoEditorView photo = editor.findViewById(R.id.photoEditorView);
        // The newly added text is the last child of the photo view.
        View text = photo.getChildAt(photo.getChildCount() - 1);
        assertEquals(Color.WHITE, EditorStartTest.colour(text));
        assertEquals(Color.WHITE, EditorStartTest.colour(openAddText().findViewById(R.id.txt_viewText)));

        // Tapping the added text starts the screen again for editing, and returning it unchanged
        // must keep the white background.
        text.performClick();
        Intent edit = shadowOf(editor).getNextStartedActivityForResult().intent;
        Intent result = add(Robolectric.buildActivity(imagetag_AddTextActivity.class, edit).setup().get());
        shadowOf(editor).receiveResult(edit, Activity.RESULT_OK, result);
        assertEquals(Color.WHITE, EditorStartTest.colour(text));
    }

    @Test
    public void addedTextShowsOnPhotoAndTapEditsIt() {
        // A seeded font must carry through to the text placed on the photo.
        prefs.edit().putString("PRE_TEXTFONT", "fonts/Cookie-Regular.ttf").commit();
        Activity screen = openAddText();
        ((EditText) screen.findViewById(R.id.edt_message)).setText("Yoga");
        // Three clicks from index 0 set gradient index 3, which the edit intent must carry back.
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.img_changeTextColor).performClick();
        }
        shadowOf(editor).receiveResult(screen.getIntent(), Activity.RESULT_OK, add(screen));
        PhotoEditorView photo = editor.findViewById(R.id.photoEditorView);
        int views = photo.getChildCount();
        TextView text = (TextView) photo.getChildAt(views - 1);
        assertEquals("Yoga", text.getText().toString());
        assertEquals("fonts/Cookie-Regular.ttf", font(text.getTypeface()));

        text.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(imagetag_MainActivity.REQUEST_EDIT_TEXT, edit.requestCode);
        assertEquals(imagetag_AddTextActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("Yoga", edit.intent.getStringExtra("addText"));
        assertEquals(3, edit.intent.getIntExtra("indexColor", 0));
        screen = Robolectric.buildActivity(imagetag_AddTextActivity.class, edit.intent).setup().get();
        EditText message = screen.findViewById(R.id.edt_message);
        assertEquals("Yoga", message.getText().toString());
        message.setText("Yoga Day");
        Intent result = add(screen);
        // Index 3 maps to this pair; editing the text keeps the index.
        assertGradient(result, 3, "#E8C3FD", "#86C5FC");
        shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_OK, result);
        // The child count stays the same, so the edit updates the existing text view rather than
        // adding one.
        assertEquals(views, photo.getChildCount());
        assertEquals("Yoga Day", text.getText().toString());
    }
}
