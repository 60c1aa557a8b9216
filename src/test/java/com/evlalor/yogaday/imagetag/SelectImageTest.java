/*
 * Checks the Select Image tool. Tapping it starts TedPermission's activity for camera and both
 * storage permissions; a refusal toasts the list, and a grant shows an "Add Photo!" list of four
 * sources. Each source is then followed: the collection opens imagetag_StaggeredGridActivity with
 * request code 201, the camera gets a content URI from the app's FileProvider and the resulting
 * file is cropped even after the editor is recreated, and a library pick goes through a chooser
 * and its URI is handed to UCrop. Each test gets a fresh editor after FileProvider's roots are
 * cleared with SaveImageTest's helper and the network is turned off.
 */
package com.evlalor.yogaday.imagetag;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evlalor.yogaday.R;
import com.evlalor.yogaday.TestSupport;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Select Image asks for the permissions, then "Add Photo!" offers the sources; a pick is cropped. */
@RunWith(RobolectricTestRunner.class)
public class SelectImageTest {

    /**
     * Order matters: assertArrayEquals compares the requested permissions by position.
     */
    private static final String[] ASKED = {CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    /**
     * Kept so the camera test can recreate the activity.
     */
    private ActivityController<imagetag_MainActivity> controller;
    private Activity editor;

    @Before
    public void setUp() throws Exception {
        SaveImageTest.forgetFileProviderRoots();
        TestSupport.setNetwork(false);
        controller = Robolectric.buildActivity(imagetag_MainActivity.class).setup();
        editor = controller.get();
    }

    // The user taps Select Image and answers the permission request.
    private void selectImage(int answer) {
        editor.findViewById(R.id.tool_lin_SelectImage).performClick();
        answerPermissions(editor, answer);
    }

    // The user answers the permission request the editor has just started.
    static void answerPermissions(Activity editor, int answer) {
        // The permission activity is built from the intent the editor started; its setup makes the
        // request read next.
        Activity asker = Robolectric.buildActivity(TedPermissionActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
        assertArrayEquals(ASKED, request.requestedPermissions);
        // On a grant the app also holds the permissions, so later checks see them, not only the
        // result array.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        }
        // The same answer is given for all three permissions.
        asker.onRequestPermissionsResult(request.requestCode, ASKED, new int[]{answer, answer, answer});
    }

    // With the permissions granted, picks the item of the "Add Photo!" dialog.
    private ShadowActivity.IntentForResult pick(int item) {
        // With the permissions already held, the tap is expected to show the dialog directly,
        // without a permission request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        editor.findViewById(R.id.tool_lin_SelectImage).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Positions are 0 collection, 1 Take Photo, 2 Choose from Library, 3 Cancel.
        items.performItemClick(null, item, item);
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    /**
     * Asserts the started activity is UCrop's and returns the URI it was asked to crop.
     */
    private static Uri cropInput(Intent crop) {
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        return crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
    }

    @Test
    public void selectImageAsksPermissionsThenOffersSources() {
        selectImage(PackageManager.PERMISSION_DENIED);
        // For example "Permission Denied\n[android.permission.CAMERA,
        // android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_EXTERNAL_STORAGE]".
        assertEquals("Permission Denied\n[" + String.join(", ", ASKED) + "]", ShadowToast.getTextOfLatestToast());
        // After a denial no "Add Photo!" dialog is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        selectImage(PackageManager.PERMISSION_GRANTED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add Photo!", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ListAdapter items = dialog.getListView().getAdapter();
        String[] expected = {"ImageTag Collection", "Take Photo", "Choose from Library", "Cancel"};
        assertEquals(expected.length, items.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], items.getItem(i).toString());
        }
        dialog.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult collection = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(imagetag_StaggeredGridActivity.class.getName(), collection.intent.getComponent().getClassName());
        assertEquals(201, collection.requestCode);
    }

    @Test
    public void takePhotoSendsProviderUriAndCropsThePhoto() {
        ShadowActivity.IntentForResult camera = pick(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.evlalor.yogaday.provider", output.getAuthority());

        // The editor is recreated while the camera app is open.
        editor = controller.recreate().get();
        // No data intent: the camera writes to the EXTRA_OUTPUT URI instead.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The photo the camera wrote through the provider's URI is the one cropped.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "YogaDayPhotoEditor"), photo.getParentFile());
        assertEquals(Uri.fromFile(photo), cropInput(shadowOf(editor).getNextStartedActivity()));
    }

    @Test
    public void chooseFromLibraryOpensChooserAndCropsThePick() {
        ShadowActivity.IntentForResult chooser = pick(2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A library pick's content URI goes to the crop unchanged.
        assertEquals(picked, cropInput(shadowOf(editor).getNextStartedActivity()));
    }
}
