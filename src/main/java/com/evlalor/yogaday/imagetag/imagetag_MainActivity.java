/*
 * Runs a photo-tagging editor: the user picks an image from a collection screen, the camera or the
 * gallery, it is cropped with UCrop and shown in a PhotoEditorView, then text, frames and stickers
 * are layered on it before it is saved as a PNG and announced by a share notification. Most work
 * is split across startActivityForResult calls and one onActivityResult that dispatches on the
 * request code. TedPermission listeners gate picking, saving and handling a shared image. Shared
 * state includes imagePath, isImageSelected, the text view being edited, and two preference
 * stores: one for daily check timestamps and one for font and colors. Sticker downloads report
 * back through callbacks, a background task compares the installed version with the store page,
 * and an interstitial ad is shown after several actions and reloaded after it closes.
 */
package com.evlalor.yogaday.imagetag;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.evlalor.yogaday.R;
import com.evlalor.yogaday.imagetag.MultiTouch.imagetag_MultiTouchListener_My;
import com.evlalor.yogaday.imagetag.MultiTouch.imagetag_MyListener;
import com.evlalor.yogaday.imagetag.stickers.imagetag_GetStickers;
import com.evlalor.yogaday.imagetag.stickers.imagetag_StickerBSFragment;
import com.evlalor.yogaday.imagetag.webservice.imagetag_ApiKeys;
import com.yalantis.ucrop.UCrop;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Serves as drag handler for views, as the multi-touch listener's click callback through
 * photoViewClick, as the sticker sheet's listener and as the receiver of the sticker download
 * callbacks.
 */
public class imagetag_MainActivity extends AppCompatActivity implements View.OnTouchListener, imagetag_MyListener, imagetag_StickerBSFragment.StickerListener, imagetag_GetStickers.Callbacks {

    private static final String TAG = imagetag_MainActivity.class.getSimpleName();
    /**
     * These three codes, together with COLLECTION_IMAGE, SELECT_FILE and REQUEST_CAMERA, have
     * distinct values so onActivityResult can tell which screen returned.
     */
    public static final int REQUEST_ADD_TEXT = 1500;
    public static final int REQUEST_EDIT_TEXT = 1501;
    public static final int REQUEST_FRAME_SELECT = 1502;
    private static final int COLLECTION_IMAGE = 201;

    private FirebaseAnalytics mFirebaseAnalytics;
    private Handler handle;

    PhotoEditor photoEditor;
    PhotoEditorView photoEditorView;
    LinearLayout lin_AddText, lin_SelectImage, lin_SelectFrame, lin_Greeting, lin_stickers;
    TextView txt_save, txt_pickupColorBackground, txt_pickupColorText, txt_fonts;
    /**
     * Measured size of the editor view, filled once by getHeightWidthOfImage after the first
     * layout pass and zero before it; addFrame uses it as the target size of frame bitmaps.
     */
    private int widthPhotoEditorView, heightPhotoEditorView;
    ScrollView scrollView;

    /**
     * Set when the first Back press shows an interstitial; nothing here sets it back to false, so
     * each later Back press leaves the screen.
     */
    boolean isPressBackButton = false;
    FirebaseFirestore mFirebaseFirestore;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Offsets from the raw touch point to the dragged view's position, written on ACTION_DOWN and
     * added back on ACTION_MOVE in onTouch.
     */
    float dX = 0, dY = 0;
    int lastAction;

    /**
     * The last option chosen in the picker dialog; onRequestPermissionsResult reads it to resume
     * the camera or gallery after a grant.
     */
    private String userChosenTask = "";
    int SELECT_FILE = 9;
    int REQUEST_CAMERA = 10;
    /**
     * Target file that the camera app writes into; it is set right before the camera starts and
     * read when the result comes back, so it is kept in the saved instance state.
     */
    private File cameraImageFile;
    private InterstitialAd mAd;
    SharedPreferences prefs;
    /**
     * -1 is opaque white as an ARGB int; it is the starting color of the text color picker, and
     * nothing here changes it.
     */
    int intCurrentBackgroundColor = -1;

    private imagetag_StickerBSFragment mStickerBSFragment;
    int img_height = 0;
    int img_width = 0;
    /**
     * The text view whose edit was started from the photo editor callback; photoEditor.editText
     * receives it when REQUEST_EDIT_TEXT returns.
     */
    private View EditView = null;
    /**
     * Path of the current base image, empty until a crop or collection result arrives; it is
     * passed to the text screen with each add or edit request.
     */
    private String imagePath = "";
    private ArrayList<String> frameArray = new ArrayList<>();
    /**
     * Counts save failures so that only the first failure retries the save automatically.
     */
    private int countSaveExp = 0;
    /**
     * Becomes true once a cropped or collection image is shown; taps on the canvas open the picker
     * only while it is false.
     */
    private boolean isImageSelected = false;
    /**
     * Spinner shared by the sticker download paths and closed by stopProgressBar; saveImage shows
     * its own local dialog instead.
     */
    ProgressDialog pd;
    /**
     * versionName read in checkAppUpdate and compared with the store's text in
     * GetVersionCode.onPostExecute; it stays empty when no check is due.
     */
    String currentVersion = "";
    private ReviewManager reviewManager;

    /**
     * Address of the sticker list that every imagetag_GetStickers task in this class downloads.
     */
    String sticker_imageeditor_url = "https://stickers.example/testing/yoga_sticker_imageeditor.json";


    /**
     * The order of steps matters: initView must run before any view is touched, initAds before the
     * interstitial listener is set and before firebaseEvent is used, since it creates
     * mFirebaseAnalytics, and pd and prefs must exist before the sticker and preference code reads
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A camera photo still under way survives the activity being recreated meanwhile.
        if (savedInstanceState != null) {
            cameraImageFile = (File) savedInstanceState.getSerializable("cameraImageFile");
        }
        imagetag_Utility.setStatusBarGradient(this);
        setContentView(R.layout.imagetag_activity_main);
        // The private "MyPref" store holds the timestamps of the last sticker and update checks;
        // editor is its shared editor.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();
        mFirebaseFirestore = FirebaseFirestore.getInstance();
        reviewManager  = ReviewManagerFactory.create(this);

        // userLogFabric has an empty body, so this call does nothing.
        userLogFabric();

        initView();
        initAds();

        pd = new ProgressDialog(this);
        pd.setMessage("Please wait..");
        pd.setCancelable(false);

        // The same Anton asset is the fallback font used later when adding or editing text if no
        // font was saved.
        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/Anton-Regular.ttf");
        txt_fonts.setTypeface(mFont);

        // The default preference store keeps the chosen font asset path and the text and
        // background colors under the PRE_ keys.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        //Intent URL
        if (imagetag_Utility.PUSH_NOTIFICATIONMESSAGE != null && !imagetag_Utility.PUSH_NOTIFICATIONMESSAGE.equalsIgnoreCase("")) {
            // The URL left in the static PUSH_NOTIFICATIONMESSAGE field opens in whatever app can
            // browse it; clearing component and selector leaves the choice of handler to the
            // system.
            Uri uri = Uri.parse(imagetag_Utility.PUSH_NOTIFICATIONMESSAGE);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Emptying the field afterwards means the next onCreate will not open the same URL
            // again.
            imagetag_Utility.PUSH_NOTIFICATIONMESSAGE = "";
        }

        // SET DATA FROM SHAREPREFRANCE
        setDataFromSharePre(mFont);


        // Must come after initAds, which creates the analytics instance that firebaseEvent logs
        // through.
        firebaseEvent(imagetag_FirebaseString.APP_OPEN, imagetag_FirebaseString.APP_OPEN_VALUE);

        // A tap on the empty canvas starts the permission check and then the picker; once an image
        // is shown the tap does nothing here.
        photoEditorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isImageSelected) {
                    checkPermission();
                }
            }
        });
        // A shared image from ACTION_SEND is cropped once the permissions are granted: at once
        // when they are, else after the request through permissionlistenerForIntent.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            checkPermissionForIntent();
        }

        // Opens a "URL" extra from the launching intent, if present, in the same way as the static
        // message above.
        checkPushNotification();

        // The greeting button goes straight to the collection screen without the permission check;
        // getGreetingIntent also triggers it by simulating a click.
        lin_Greeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firebaseEvent(imagetag_FirebaseString.IMAGE_COLLECTION, imagetag_FirebaseString.IMAGE_COLLECTION);
                userChosenTask = "ImageTag Collection";
                collectionIntent();
            }
        });


        //Back ground Color
        txt_pickupColorBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //Text color
        txt_pickupColorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts at intCurrentBackgroundColor; only the ok button stores the
                // choice, and cancel leaves the saved color unchanged.
                ColorPickerDialogBuilder
                        .with(imagetag_MainActivity.this)
                        .setTitle("Choose color")
                        .initialColor(intCurrentBackgroundColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                // commit writes synchronously, so the color is stored before the
                                // dialog closes.
                                prefs.edit().putInt("PRE_TEXTCOLOR", lastSelectedColor).commit();
                                txt_pickupColorText.setBackgroundColor(lastSelectedColor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });


        //SAVE IMAGE
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionForSaveButton();
            }
        });
        // Interstitial events are mostly ignored; only the close event matters, and it starts the
        // next load.
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // A shown interstitial has to be loaded again before it can show again, so a fresh
                // request is made each time one closes.
                mAd.loadAd(new AdRequest.Builder().addTestDevice(imagetag_Utility.AdTestKey).build());
            }
        });

        //Add text
        lin_AddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTextFun();
            }
        });
        //Select Frame
        lin_SelectFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(imagetag_MainActivity.this, imagetag_FrameActivity.class), REQUEST_FRAME_SELECT);
            }
        });
        //Select Image
        lin_SelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });

        // The editor reports a tap on existing text here; the other view events are ignored.
        photoEditor.setOnPhotoEditorListener(new OnPhotoEditorListener() {
            @Override
            public void onEditTextChangeListener(View rootView, String text, int colorRowIndex, int txtFonts, int textType, int colorIndex) {

                // Kept so the edited text can be applied to this same view when the text screen
                // returns.
                EditView = rootView;

                // A zero text type is replaced by the transparent color resource id before it is
                // sent; onActivityResult reads the value back under the same key.
                if (textType == 0) {
                    textType = android.R.color.transparent;
                }
                // The text screen opens with the current text, color row, background marker and
                // color index; its result arrives as REQUEST_EDIT_TEXT.
                startActivityForResult(new Intent(imagetag_MainActivity.this, imagetag_AddTextActivity.class)
                        .putExtra("addText", text)
                        .putExtra("txtColorString", colorRowIndex)
                        .putExtra("txtBackGroundColorString", textType)
                        .putExtra("indexColor", colorIndex)
                        .putExtra("imagePath", imagePath)
                        , REQUEST_EDIT_TEXT);
            }

            @Override
            public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {

            }

            @Override
            public void onRemoveViewListener(int numberOfAddedViews) {

            }

            @Override
            public void onStartViewChangeListener(ViewType viewType) {

            }

            @Override
            public void onStopViewChangeListener(ViewType viewType) {

            }

            @Override
            public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {

            }

        });

        // Without the cached "sticker_packs_editor" file a download starts behind the spinner and
        // needs a network; with the cache the sheet opens at once, and being offline only adds a
        // warning toast while cached stickers are still offered.
        lin_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imagetag_Utility.fileExists("sticker_packs_editor", imagetag_MainActivity.this)) {
                    if (imagetag_Utility.isNetworkAvailable(imagetag_MainActivity.this)) {
                        pd.show();
                        new imagetag_GetStickers(imagetag_MainActivity.this, imagetag_MainActivity.this, sticker_imageeditor_url).execute();
                    } else {
                        Toast.makeText(imagetag_MainActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!imagetag_Utility.isNetworkAvailable(imagetag_MainActivity.this)) {
                        Toast.makeText(imagetag_MainActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    mStickerBSFragment.show(getSupportFragmentManager(), mStickerBSFragment.getTag());
                }

            }
        });


        // Runs last because each step relies on views, preferences and the spinner set up above;
        // the greeting click needs lin_Greeting's listener to be already attached.
        getHeightWidthOfImage();
        loadFrameArray();
        checkAppUpdate();
        getStickerData(false);
        getGreetingIntent();

    }

    /**
     * A launch intent carrying the REQUEST_GETTING extra goes straight to the collection screen by
     * simulating a tap on the greeting button.
     */
    private void getGreetingIntent() {

        if (getIntent() != null && getIntent().hasExtra("REQUEST_GETTING")) {
            lin_Greeting.performClick();

        }
    }

    /**
     * With a cached sticker file, a refresh runs only when the last check is older than a day by
     * imagetag_Utility.isOlderThanOneDay and a network is available; the spinner shows only for a
     * user-started refresh, so the call from onCreate with false refreshes silently.
     */
    private void getStickerData(boolean fromUserClick) {

        if (imagetag_Utility.fileExists("sticker_packs_editor", this)) {

            // The stored timestamp reads as 0 when no check has ever been recorded.
            if (imagetag_Utility.isOlderThanOneDay(pref.getLong(imagetag_ApiKeys.LAST_STICKER_CHECK_DATE, 0)) && imagetag_Utility.isNetworkAvailable(this)) {

                if (!pd.isShowing() && fromUserClick) {
                    pd.show();
                }
                new imagetag_GetStickers(this, imagetag_MainActivity.this, sticker_imageeditor_url).execute();
            }

        } else {
            // With no cached file, the spinner is shown for the first download; stopProgressBar is
            // the callback expected to cancel it.
            if (imagetag_Utility.isNetworkAvailable(this)) {
                pd.show();
                new imagetag_GetStickers(this, imagetag_MainActivity.this, sticker_imageeditor_url).execute();
            }

        }
    }

    /**
     * Records the check time whether or not the download succeeded, so a failed download also
     * waits a day before the next refresh; commit writes synchronously.
     */
    @Override
    public void onListLoaded(String url, boolean isSuccess) {
        editor.putLong(imagetag_ApiKeys.LAST_STICKER_CHECK_DATE, new Date().getTime());
        editor.commit();
    }

    /**
     * Called by the sticker task to end the wait; it cancels the spinner only if it is still
     * showing, so calling it twice is harmless.
     */
    @Override
    public void stopProgressBar() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.cancel();
            }
        }
    }

    /**
     * Runs at most once a day and only online; the timestamp is written before the fetch, so a
     * failed fetch still counts as the day's check.
     */
    private void checkAppUpdate() {
        if (imagetag_Utility.isOlderThanOneDay(pref.getLong(imagetag_ApiKeys.LAST_UPDATE_CHECK_DATE, 0)) && imagetag_Utility.isNetworkAvailable(this)) {
            editor.putLong(imagetag_ApiKeys.LAST_UPDATE_CHECK_DATE, new Date().getTime());
            editor.commit();
            try {
                PackageManager manager = this.getApplicationContext().getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                        this.getPackageName(), 0);
                // Reads the installed version name that GetVersionCode compares as a plain string
                // with the store page's text.
                currentVersion = info.versionName;
                Log.e("Current Version", "::" + currentVersion);


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The page fetch runs off the main thread; its result is handled in onPostExecute.
            new GetVersionCode().execute();
        }

    }

    /**
     * Writes the edited canvas as a new PNG in the app folder under external storage, then on
     * success logs the save, registers the file with the media scanner, posts the share
     * notification and asks for a rating.
     */
    private void saveImage() {

        final ProgressDialog pd = new ProgressDialog(imagetag_MainActivity.this);
        pd.setMessage("Please wait..");
        pd.show();

        try {
            File file = Environment.getExternalStorageDirectory();

            File createDir = new File(file.getAbsolutePath() + this.getResources().getString(R.string.folderName));
            createDir.mkdirs();

            // The millisecond timestamp gives each save its own file name; createNewFile makes an
            // empty file that saveAsFile then fills.
            final File imagePath = new File(createDir, System.currentTimeMillis() + ".png");
            imagePath.createNewFile();

            //Requesting storage permission
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }


            // Both callbacks dismiss the local spinner before doing anything else that could show
            // another dialog.
            photoEditor.saveAsFile(this, imagePath.getAbsolutePath(), new PhotoEditor.OnSaveListener() {
                @Override
                public void onSuccess(@NonNull String savedPath) {
                    firebaseEvent(imagetag_FirebaseString.SAVE_IMAGE, imagetag_FirebaseString.SAVE_IMAGE_VALUE);
                    Toast.makeText(imagetag_MainActivity.this, "Photo Saved in Gallery Successfully", Toast.LENGTH_LONG).show();
                    // Scanning the file makes it appear in gallery apps without waiting for a
                    // system media scan.
                    MediaScannerConnection.scanFile(imagetag_MainActivity.this, new String[]{savedPath}, new String[]{"image/png"}, null);
                    showNotificationAfterSaveImage(imagePath);
                    pd.dismiss();
                    // showRating asks the AppRate library for its dialog, then rating asks the
                    // in-app review API; each decides for itself whether anything appears.
                    showRating();
                    rating();
                }

                @Override
                public void onFailure(@NonNull final Exception exception) {
                    pd.dismiss();
                    // The first failure logs an event and clicks Save again, which repeats the
                    // permission check and saveImage; later failures show a toast and are logged,
                    // and since the counter only grows, there is one automatic retry per activity
                    // instance.
                    if (countSaveExp == 0) {
                        countSaveExp++;
                        firebaseEvent(imagetag_FirebaseString.NOT_SAVE, imagetag_FirebaseString.EXP_AND_TRY_AGAIN);

                        txt_save.performClick();
                    } else {
                        firebaseEvent(imagetag_FirebaseString.NOT_SAVE, imagetag_FirebaseString.Again_EXP);
                        Toast.makeText(imagetag_MainActivity.this, "Something went wrong,Please try again", Toast.LENGTH_SHORT).show();
                        Log.i("TAG", "onFailure: " + exception);
                    }

                }
            });

        } catch (IOException e) {
            pd.dismiss();
            e.printStackTrace();
        }


    }

    /**
     * Asks the Play in-app review API for a ReviewInfo and launches the flow with it; the flow's
     * completion is ignored, and whether a review card appears is up to the API.
     */
    private void rating() {
        Task<ReviewInfo> managerInfoTask = reviewManager.requestReviewFlow();
        managerInfoTask.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(imagetag_MainActivity.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {

                });
            } else {
                Log.e("ReviewAPI", "FailReviewApi");
            }
        });
    }


    /**
     * Queries the "users" collection for documents whose "token" field matches and adds one only
     * when the query succeeds with no match, so a token is stored once; a failed query only logs.
     */
    void checkTokenInDb(String token) {
        mFirebaseFirestore.collection("users")
                .whereEqualTo("token", token)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult().isEmpty()) {
                                Log.d(TAG, "Document does not exist!");
                                // The country code is stored uppercased, so a network ISO of "in"
                                // becomes "IN".
                                insertTokenInDb(token, getCountryCode(imagetag_MainActivity.this).toUpperCase());
                            } else {
                                Log.d(TAG, "Document exists!");
                            }
                        } else {
                            Log.d(TAG, "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    /**
     * Builds one user document with package name, local time, token and country code; Firestore's
     * add gives it a generated ID, and both outcomes are only logged.
     */
    private void insertTokenInDb(String token, String countryCode) {

        try {

            String packageName = this.getApplicationContext().getPackageName();
            // hh is the 12-hour clock and a adds the AM or PM marker, so the stored time is local
            // and not sortable as 24-hour text.
            String time = DateFormat.format("yyyy-MM-dd hh:mm:ss a", new Date()).toString();

            Map<String, Object> user = new HashMap<>();
            user.put("packageName", packageName);
            user.put("time", time);
            user.put("token", token);
            user.put("countryCode", countryCode);

            mFirebaseFirestore.collection("users")
                    .add(user)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {
                            Log.d(TAG, "DocumentSnapshot added with ID: " + documentReference.getId());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w(TAG, "Error adding document", e);
                        }
                    });
        } catch (Exception exception) {

            exception.printStackTrace();
        }
    }

    /**
     * Prefers the mobile network's country ISO code and falls back to the default locale's country
     * when the context or telephony service is missing or the code is empty; the fallback can
     * itself be empty.
     */
    public static String getCountryCode(Context c) {
        if (c != null) {
            TelephonyManager manager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                String networkCountry = manager.getNetworkCountryIso();
                if (!TextUtils.isEmpty(networkCountry)) {
                    return networkCountry;
                }
            }
        }

        return Locale.getDefault().getCountry();
    }

    /**
     * Configures AppRate with no install-day wait, three launches as counted by the library and a
     * one-day reminder interval, registers usage with monitor, then shows the dialog only if those
     * conditions are met.
     */
    private void showRating() {
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .setTitle(R.string.rate_dialog_title_tag)
                .setMessage(R.string.rate_dialog_message_tag)
                .setTextLater(R.string.rate_dialog_later_tag)
                .setTextNever(R.string.rate_dialog_no_tag)
                .setTextRateNow(R.string.rate_dialog_ok_tag)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {

                    }
                })
                .monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Adds five remote frame image addresses to frameArray on each call.
     */
    private void loadFrameArray() {
        frameArray.add("https://i.imgur.com/NTfFUMS.png");
        frameArray.add("https://i.imgur.com/LQaEZcv.png");
        frameArray.add("https://i.imgur.com/h045nke.png");
        frameArray.add("https://i.imgur.com/EE5b9Jz.png");
        frameArray.add("https://i.imgur.com/yke3TFA.png");
    }

    /**
     * Reads the editor view's measured size once after its first layout; the listener removes
     * itself so later layout passes don't overwrite the size, and before Jelly Bean the older,
     * deprecated remove method is the only one available.
     */
    @SuppressWarnings("deprecation")
    private void getHeightWidthOfImage() {

        photoEditorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    photoEditorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    photoEditorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                widthPhotoEditorView = photoEditorView.getMeasuredWidth();
                heightPhotoEditorView = photoEditorView.getMeasuredHeight();
            }
        });
    }

    //Add frame
    private void addFrame(String frameUrl) {

        // The frame is decoded at the editor view's measured size so it lines up with the canvas;
        // once it is added, the source image gets a multi-touch listener that reports to this
        // activity through imagetag_MyListener.
        Glide.with(this)
                .asBitmap()
                .load(frameUrl)
                .into(new SimpleTarget<Bitmap>(widthPhotoEditorView, heightPhotoEditorView) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        photoEditor.addFrame(resource);
                        photoEditorView.getSource().setOnTouchListener(new imagetag_MultiTouchListener_My(imagetag_MainActivity.this));
                    }
                });

    }

    /**
     * Opens the text screen for a new label; the result comes back as REQUEST_ADD_TEXT and is
     * added through photoEditor.addText.
     */
    private void addTextFun() {
        startActivityForResult(new Intent(imagetag_MainActivity.this, imagetag_AddTextActivity.class).putExtra("imagePath", imagePath), REQUEST_ADD_TEXT);
    }

    //Checking permission using TedPermission
    PermissionListener permissionlistener = new PermissionListener() {
        // Granting all requested permissions opens the picker dialog; any denial lists the refused
        // permissions in a toast.
        @Override
        public void onPermissionGranted() {
            selectImage();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(imagetag_MainActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Same pattern as the picker listener, but a grant leads to saveImage.
     */
    PermissionListener permissionlistenerForSaveButton = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            saveImage();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(imagetag_MainActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Same pattern again, but a grant crops the image shared through the launching intent.
     */
    PermissionListener permissionlistenerForIntent = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            cropImageFromIntent();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(imagetag_MainActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Each of the three checks asks for camera, write and read storage together, so any path that
     * needs one of them needs all three; only the listener differs.
     */
    private void checkPermission() {

        new TedPermission(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    private void checkPermissionForSaveButton() {

        new TedPermission(this)
                .setPermissionListener(permissionlistenerForSaveButton)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    private void checkPermissionForIntent() {

        new TedPermission(this)
                .setPermissionListener(permissionlistenerForIntent)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * An empty saved font keeps the default face; any other value is used as an asset path for
     * Typeface.createFromAsset.
     */
    private void setDataFromSharePre(Typeface mFont) {

        if (prefs.getString("PRE_TEXTFONT", "").equalsIgnoreCase("")) {
            txt_fonts.setTypeface(mFont);
        } else {
            Typeface mFont1 = Typeface.createFromAsset(getAssets(), prefs.getString("PRE_TEXTFONT", ""));
            txt_fonts.setTypeface(mFont1);
        }

        // A color is restored only when one was saved; opaque white (-1) is a saved color too.
        if (prefs.contains("PRE_TEXTCOLOR")) {
            txt_pickupColorText.setBackgroundColor(prefs.getInt("PRE_TEXTCOLOR", -1));
        }
        if (prefs.contains("PRE_BACKGROUNDCOLOR")) {
            txt_pickupColorBackground.setBackgroundColor(prefs.getInt("PRE_BACKGROUNDCOLOR", -1));
        }

    }

    /**
     * Creates the analytics instance, loads the banner and prepares the interstitial with its
     * first load; every ad request flags the test device key from imagetag_Utility.
     */
    private void initAds() {
        //firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //Ads
        MobileAds.initialize(this, getResources().getString(R.string.ads_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(imagetag_Utility.AdTestKey).build();
        mAdView.loadAd(adRequest);

        mAd = new InterstitialAd(this);

        mAd.setAdUnitId(getResources().getString(R.string.ads_full));

        mAd.loadAd(new AdRequest.Builder().addTestDevice(imagetag_Utility.AdTestKey).build());
    }


    /**
     * Binds the views and builds photoEditor around photoEditorView; the sticker sheet is created
     * here once and reused on every sticker button tap.
     */
    private void initView() {
        //Initialize views of activity
        lin_AddText = findViewById(R.id.tool_lin_AddText);
        lin_SelectFrame = findViewById(R.id.tool_lin_SelectFrame);
        lin_SelectImage = findViewById(R.id.tool_lin_SelectImage);
        lin_Greeting = findViewById(R.id.tool_lin_Greeting);
        lin_stickers = findViewById(R.id.tool_lin_stickers);
        photoEditorView = findViewById(R.id.photoEditorView);
        photoEditor = new PhotoEditor.Builder(this, photoEditorView)
                .build();
        scrollView = findViewById(R.id.scrollView);

        txt_save = findViewById(R.id.mainActivity_txt_save);
        txt_pickupColorBackground = findViewById(R.id.actMain_txt_pickupColorBackground);
        txt_pickupColorText = findViewById(R.id.actMain_txt_pickupColorText);
        txt_fonts = findViewById(R.id.txt_fonts);
        mStickerBSFragment = new imagetag_StickerBSFragment(imagetag_MainActivity.this);
        mStickerBSFragment.setStickerListener(this);
    }

    /**
     * Logs eventName with the content type as its only parameter; it needs initAds to have run
     * first.
     */
    private void firebaseEvent(String eventName, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts a notification with the saved photo as a big picture; the tap target and the Share
     * action are both broadcasts to imagetag_NotificationBroadcastReceiver carrying the file path,
     * and any exception is caught and only printed.
     */
    private void showNotificationAfterSaveImage(final File imagePath) {
        try {
            NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent i = new Intent(this, imagetag_NotificationBroadcastReceiver.class);
            i.putExtra("photo", imagePath.getAbsolutePath()); // path of image file
            // The two intents differ only in extras and share request code 0, so both resolve to
            // the same PendingIntent, and FLAG_UPDATE_CURRENT refreshes its path to the newest
            // file.
            PendingIntent sharePendingIntent = PendingIntent.getBroadcast(imagetag_MainActivity.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent s = new Intent(this, imagetag_NotificationBroadcastReceiver.class);
            s.putExtra("photo", imagePath.getAbsolutePath()); // path of image file
            PendingIntent resultPendingIntent = PendingIntent.getBroadcast(imagetag_MainActivity.this, 0, s, PendingIntent.FLAG_UPDATE_CURRENT);
            String CHANNEL_ID = "ImageTag_Channel_ID";
            // The user-visible name of the channel.
            CharSequence name = "ImageTag";
            Notification notification = null;
            // Android 8 and later need a channel before notify; creating one with an existing ID
            // again leaves a single channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                int importance = android.app.NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationChannel.setDescription("Click and share your Photo");
                notificationChannel.setLightColor(Color.CYAN);
                notificationChannel.canShowBadge();
                notificationChannel.setShowBadge(true);

                manager.createNotificationChannel(notificationChannel);

                Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
                // The preview is decoded through a FileProvider content URI under packageName +
                // ".provider", and decodeUri scales it down below 1024 pixels per side.
                bigPictureStyle.bigPicture(decodeUri(FileProvider.
                        getUriForFile(imagetag_MainActivity.this,
                                getPackageName() + ".provider", imagePath)));
                bigPictureStyle.setSummaryText("Your photo is here: " + imagePath.getPath() + " Click and share photo");

                notification = new Notification.Builder(imagetag_MainActivity.this, CHANNEL_ID)
                        // Create a new notification
                        .setContentTitle("ImageTag")
                        .setContentText("Click and share your Photo").
                        setBadgeIconType(Notification.BADGE_ICON_SMALL).setNumber(5)
                        .setTicker("Click and share your Photo")
                        .setSmallIcon(R.drawable.push_notification)
                        .setStyle(bigPictureStyle).setAutoCancel(true)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true)
                        .addAction(android.R.drawable.ic_menu_share, "Share", sharePendingIntent)
                        .build();

                // The fixed ID 101 makes each new save replace the previous notification on these
                // versions.
                manager.notify(101, notification);
            } else {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(imagetag_MainActivity.this);
                notificationBuilder.setSmallIcon(R.drawable.push_notification);
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher));
                notificationBuilder.setContentTitle("ImageTag");
                notificationBuilder.setContentText("Click and share your Photo");
                notificationBuilder.setTicker("Click and share your Photo");
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(decodeUri(Uri.fromFile(imagePath)));
                bigPictureStyle.setSummaryText("Your photo is here: " + imagePath.getPath() + " Click and share photo");
                notificationBuilder.setStyle(bigPictureStyle);
                notificationBuilder.setContentIntent(resultPendingIntent);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.addAction(android.R.drawable.ic_menu_share, "Share", sharePendingIntent);
                // Below Android 8 the ID comes from the current time cast to int, so each save
                // adds a separate notification.
                mNotifyManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Crops the image shared through ACTION_SEND: the action must match, a MIME type must be
     * present and EXTRA_STREAM must hold a URI; otherwise nothing happens, and exceptions are only
     * printed.
     */
    private void cropImageFromIntent() {
        try {

            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            if (Intent.ACTION_SEND.equals(action) && type != null) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    imageCrop(uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A launch intent with a "URL" extra opens that address in any app that can browse it;
     * failures such as having no handler are caught by the generic catch.
     */
    private void checkPushNotification() {

        try {
            // check for push notification
            Intent intent1 = getIntent();
            if (intent1 != null && intent1.hasExtra("URL")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent1.getStringExtra("URL")));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drags a view inside a FrameLayout: on touch down it stores the offset from the finger to the
     * view, and on move it places the view at finger plus offset. For example, a view at x 100
     * touched at raw x 150 gives dX -50, and moving the finger to 200 puts the view at 150.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Handles each of the expected events
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                //get the original X and Y coordinates of the view when it's first touched & then record the distance between the top-left corner of the view & the point where it was touched
                scrollView.requestDisallowInterceptTouchEvent(true);
                // The offset update is posted to the main looper, so it runs after this call
                // returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;

                    }
                });

                break;

            case MotionEvent.ACTION_MOVE:

                //move the view and track its position
                scrollView.requestDisallowInterceptTouchEvent(true);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        lastAction = MotionEvent.ACTION_MOVE;
                    }
                });


                break;

            case MotionEvent.ACTION_UP:
                scrollView.requestDisallowInterceptTouchEvent(true);
                if (lastAction == MotionEvent.ACTION_DOWN) {

                }

                break;
            // Other actions, such as cancel or extra pointers, are reported as not handled.
            default:
                return false;
        }
        return true;
    }

    //fun to select image
    private void selectImage() {

        final CharSequence[] items = {"ImageTag Collection", "Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(imagetag_MainActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("ImageTag Collection")) {
                    firebaseEvent(imagetag_FirebaseString.IMAGE_COLLECTION, imagetag_FirebaseString.IMAGE_COLLECTION);
                    userChosenTask = "ImageTag Collection";
                    collectionIntent();
                } else if (items[item].equals("Take Photo")) {
                    firebaseEvent(imagetag_FirebaseString.CAMERA_OPEN, imagetag_FirebaseString.CAMERA_OPEN);
                    userChosenTask = "Take Photo";
                    cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    firebaseEvent(imagetag_FirebaseString.GALLERY_OPEN, imagetag_FirebaseString.GALLERY_OPEN);
                    userChosenTask = "Choose from Library";
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The collection screen returns the chosen image as a "collection" string extra, which
     * onActivityResult loads.
     */
    private void collectionIntent() {

        startActivityForResult(new Intent(imagetag_MainActivity.this, imagetag_StaggeredGridActivity.class), COLLECTION_IMAGE);


    }

    //fun to select photo from camera
    private void cameraIntent() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.folderName));
        if (!file.exists()) {
            file.mkdir();
        }

        cameraImageFile = new File(file, System.currentTimeMillis() + ".jpg");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraImageFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    /**
     * A File is Serializable, so the pending camera target survives recreation and onCreate
     * restores it; a null value is stored as is.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraImageFile", cameraImageFile);
    }

    //fun to select photo from gallery
    private void galleryIntent() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);

    }

    /**
     * Get user's response on permission dialog query
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 123 is handled, and only the first grant result is checked; a grant
        // resumes the camera or gallery step recorded in userChosenTask.
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChosenTask.equals("Take Photo")) {
                        cameraIntent();
                    } else if (userChosenTask.equals("Choose from Library")) {
                        galleryIntent();
                    }
                }
                break;
            }
        }
    }

    /**
     * Only RESULT_OK results are handled; camera and gallery results go to the cropper, the crop
     * result becomes the base image, and the text and frame screens update the editor. Any
     * exception, such as a missing data intent, is caught and printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            try {


                if (requestCode == SELECT_FILE) {
                    // The gallery URI goes to the cropper; the crop result comes back later as
                    // UCrop.REQUEST_CROP.
                    imageCrop(data.getData());
                } else if (requestCode == REQUEST_CAMERA) {
                    // The camera returns no URI here, so the file created in cameraIntent is
                    // cropped instead.
                    imageCrop(Uri.fromFile(cameraImageFile));
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    // result of the UCrop screen
                    isImageSelected = true;
                    final Uri resultUri = UCrop.getOutput(data);
                    // From here on imagePath points at the cropped PNG, which is what the text
                    // screen receives.
                    imagePath = resultUri.getPath();

                    Glide.with(imagetag_MainActivity.this)
                            .asBitmap()
                            .load(resultUri)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    photoEditorView.getSource().setImageBitmap(resource);
                                }
                            });

                } else if (requestCode == COLLECTION_IMAGE) {
                    isImageSelected = true;
                    // The same collection string is both the stored path and the Glide load
                    // source.
                    imagePath = data.getStringExtra("collection");

                    Glide.with(imagetag_MainActivity.this)
                            .asBitmap()
                            .load(data.getStringExtra("collection"))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    photoEditorView.getSource().setImageBitmap(resource);
                                }
                            });
                    // Returning from the collection is one of the moments that shows the
                    // interstitial.
                    mAd.show();

                } else if (requestCode == REQUEST_ADD_TEXT) {


                    if (data.hasExtra("AddText_text")) {

                        // The text background stays transparent unless a background color was
                        // saved.
                        int fontsBackGround = getResources().getColor(android.R.color.transparent);

                        // The transparent default stays in place unless a color was saved.
                        if (prefs.contains("PRE_BACKGROUNDCOLOR")) {
                            fontsBackGround = prefs.getInt("PRE_BACKGROUNDCOLOR", getResources().getColor(android.R.color.transparent));
                        }

                        int colorIndex = data.getIntExtra("indexColor", 0);
                        String firstColor = data.getStringExtra("firstColor");
                        String secondColor = data.getStringExtra("secondColor");

                        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/Anton-Regular.ttf");
                        if (!prefs.getString("PRE_TEXTFONT", "").equalsIgnoreCase("")) {
                            mFont = Typeface.createFromAsset(getAssets(), prefs.getString("PRE_TEXTFONT", ""));
                        }
                        // The text is added with the saved font, or Anton when none is saved, with
                        // the two colors and the color index returned by the text screen.
                        photoEditor.addText(mFont, data.getStringExtra("AddText_text"), firstColor, secondColor, fontsBackGround, colorIndex);

                    }

                } else if (requestCode == REQUEST_EDIT_TEXT) {

                    if (data.hasExtra("AddText_text")) {
                        // White is the fallback used when no background color was saved.
                        int colorTxt = getResources().getColor(R.color.white);

                        // Uses the saved background color only when one was stored.
                        colorTxt = prefs.contains("PRE_BACKGROUNDCOLOR") ? prefs.getInt("PRE_BACKGROUNDCOLOR", getResources().getColor(android.R.color.transparent)) : colorTxt;

                        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/Anton-Regular.ttf");

                        if (!prefs.getString("PRE_TEXTFONT", "").equalsIgnoreCase("")) {
                            mFont = Typeface.createFromAsset(getAssets(), prefs.getString("PRE_TEXTFONT", ""));
                        }

                        // A returned marker of exactly 1 selects colorTxt; any other value is used
                        // as returned. For example, 1 gives the saved color or white, 5 gives 5,
                        // and a missing extra reads as -1 in the test, so the second read supplies
                        // the transparent resource id.
                        int colorBack = data.getIntExtra("txtBackGroundColorString", -1) != 1 ? data.getIntExtra("txtBackGroundColorString", android.R.color.transparent) : colorTxt;

                        int index = data.getIntExtra("indexColor", 0);
                        String firstColor = data.getStringExtra("firstColor");
                        String secondColor = data.getStringExtra("secondColor");

                        // Applies the edit to the view remembered in EditView rather than adding a
                        // new one.
                        photoEditor.editText(EditView, mFont, data.getStringExtra("AddText_text"), firstColor, secondColor, colorBack, index);
                    }

                } else if (requestCode == REQUEST_FRAME_SELECT) {
                    if (data.hasExtra("frameURL")) {
                        // A result without "frameURL" leaves the editor unchanged.
                        addFrame(data.getStringExtra("frameURL"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //start cropping activity
    private void imageCrop(Uri sourceUri) {
        // Creates an empty PNG named by the current millisecond in the app folder as the crop
        // target and starts UCrop from this activity; the result returns as UCrop.REQUEST_CROP.
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + this.getResources().getString(R.string.folderName));
            file.mkdirs();
            File destinationUri = new File(file, System.currentTimeMillis() + ".png");
            destinationUri.createNewFile();
            // The crop result comes back through onActivityResult; the UCrop.REQUEST_CROP branch
            // handles it.
            UCrop.of(sourceUri, Uri.fromFile(destinationUri)).start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default back handling runs first, and only afterwards is the interstitial asked to show.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        mAd.show();
    }

    /**
     * The Back key reaches this method before onBackPressed, so the first press can show an ad
     * instead of leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the first press a loaded interstitial is shown instead of going back; the press
            // is remembered, so a later one goes back even when the ad has loaded again. true is
            // returned so the system does not also handle the key.
            if (!isPressBackButton) {
                if (mAd.isLoaded()) {
                    isPressBackButton = true;
                    mAd.show();
                } else {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Fetches the app's store page with Jsoup off the main thread and takes the text of the last
     * sibling of the last element whose own text contains "Current Version". For example, a label
     * element whose single sibling reads "1.4" yields "1.4".
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {

                // The request waits up to 30 seconds and sends a desktop browser user agent and
                // referrer with it.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements siblings = ele.siblingElements();
                            for (Element sibling : siblings) {
                                newVersion = sibling.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // On a network failure newVersion stays null, and onPostExecute then shows no
                // dialog.
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);
            // Any text difference, not a numeric ordering, triggers the dialog, so "1.3" against
            // "1.4" prompts, and so does the same version written differently.
            if (newVersion != null && !newVersion.isEmpty()) {

                if (!newVersion.equals(currentVersion)) {
                    AlertDialog alertDialog = new AlertDialog.Builder(imagetag_MainActivity.this).create();
                    alertDialog.setTitle("Update");
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setMessage("New Update is available");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Tries the market: scheme first and falls back to the web store
                                // page when no app can handle it.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }

            }
            Log.d("update----------------", "Current version " + currentVersion + "playstore version " + newVersion);
        }
    }


    /**
     * The ad call is wrapped so a failure there doesn't stop the sticker from being added at its
     * path.
     */
    @Override
    public void onStickerClick(String path, boolean gif) {
        try {
            mAd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoEditor.addImage(path);
    }

    /**
     * Decodes an image URI in two passes: first only the bounds, then a copy downsampled by a
     * power of two until both sides are below 1024. If the descriptor can't be opened, or decoding
     * throws, the result is null, and the descriptor is closed in the finally block.
     */
    public Bitmap decodeUri(Uri selectedImage) {

        ParcelFileDescriptor parcelFileDescriptor = null;

        try {

            parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImage, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {

            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decode image size only
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

            // For example, 4000 by 3000 halves to 2000 by 1500 with scale 2, then to 1000 by 750
            // with scale 4, where the loop stops and the bitmap is decoded with inSampleSize 4.
            int REQUIRED_SIZE = 1024;
            int width_tmp = options.outWidth, height_tmp = options.outHeight;
            int scale = 1;
            // An image already below 1024 on both sides leaves scale at 1 and is decoded at full
            // size.
            while (true) {
                if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // Decode with inSampleSize
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;

            return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options2);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Called through imagetag_MyListener when the multi-touch listener set on the source image
     * reports a tap; like a tap on the canvas, it opens the picker only while no image has been
     * chosen.
     */
    @Override
    public void photoViewClick() {
        if (!isImageSelected) {
            checkPermission();
        }
    }

    /**
     * Has an empty body, so the call in onCreate has no effect.
     */
    private void userLogFabric() {
    }

}
