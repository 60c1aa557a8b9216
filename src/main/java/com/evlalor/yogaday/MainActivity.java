/*
 * Shows a list of sticker packs. It downloads the pack catalogue as JSON, downloads each pack's
 * images when the pack is tapped, and opens the detail screen once every image is on disk.
 * onCreate builds the lists and the dialog, starts ads and a daily store version check, then
 * starts GetStickers. GetStickers calls back into onListLoaded, which parses the packs into
 * stickerPacks, stores them with Hawk and binds the adapter. A tap goes through clickList, which
 * may show an interstitial first, and then through startIntentForDetailScreen, which either opens
 * StickerDetailsActivity or starts the download chain. That chain walks one pack's stickers
 * through the shared cursor indexDownload, with clickOnAdapter and the Glide listener in
 * loadImageAndSave calling each other until the last image is saved under the static path.
 */
package com.evlalor.yogaday;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evlalor.yogaday.task.GetStickers;

public class MainActivity extends AppCompatActivity implements GetStickers.Callbacks {
    /**
     * Intent extra keys. Of these, this class only puts EXTRA_STICKERPACK, which carries the
     * chosen StickerPack to the detail screen.
     */
    public static final java.lang.String EXTRA_STICKERPACK = "stickerpack";
    public static final java.lang.String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final java.lang.String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    public static final java.lang.String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    private static final java.lang.String TAG;

    /**
     * Store link read from the top level of the catalogue and copied onto every parsed pack.
     */
    java.lang.String android_play_store_link;
    Toolbar toolbar;

    RecyclerView recyclerView;
    StickerAdapter adapter;

    java.util.ArrayList<com.evlalor.yogaday.StickerPack> stickerPacks;

    /**
     * Emoji list shared by every Sticker built in onListLoaded; onCreate gives it exactly one
     * entry.
     */
    java.util.List<java.lang.String> mEmojis;

    /**
     * Holds the parsed stickers of one pack at a time while onListLoaded runs.
     */
    java.util.List<com.evlalor.yogaday.Sticker> mStickers;
    java.util.ArrayList<com.evlalor.yogaday.model.StickerModel> stickerModels;
    java.util.ArrayList<java.lang.String> strings;

    /**
     * Source URLs of the sticker images across all packs, in parse order.
     */
    java.util.List<java.lang.String> mDownloadFiles;
    /**
     * Root folder for saved stickers, inside the app's internal files directory. It is set in
     * onCreate, and SaveImage and SaveTryImage build their folders from it, so they need onCreate
     * to have run first.
     */
    public static java.lang.String path;
    private InterstitialAd mInterstitialAd;
    /**
     * Pack position saved by clickList, so the interstitial's onAdClosed callback can resume with
     * the same pack.
     */
    int intentPosition = 0;

    /**
     * Installed version name. It stays empty unless the daily check reads it.
     */
    java.lang.String currentVersion;

    android.app.ProgressDialog pg;

    /**
     * Cursor into the sticker list of the pack being downloaded. It is shared by all packs and
     * goes back to 0 when a pack completes or an image load fails.
     */
    int indexDownload = 0;


    /**
     * Storage permissions that getPermissions requests together; assigned in the static block.
     */
    private final static java.lang.String[] PERMISSIONS;

    android.content.SharedPreferences pref;
    android.content.SharedPreferences.Editor editor;

    /**
     * The list made here is replaced in onCreate, so stickerPacks is non-null from construction
     * onward.
     */
    public MainActivity() {
        super();
        stickerPacks = new java.util.ArrayList();
        currentVersion = "";
    }

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickerPacks = new java.util.ArrayList<>();
        path = (getFilesDir()+"/stickers_asset");
        mStickers = new java.util.ArrayList<>();
        stickerModels = new java.util.ArrayList<>();
        mEmojis = new java.util.ArrayList<>();
        mDownloadFiles = new java.util.ArrayList<>();
        // One entry gives every sticker the same one-element emoji list.
        mEmojis.add("");
        // The adapter exists from here on so the field is non-null, but it is only attached to the
        // RecyclerView in onListLoaded.
        adapter = new StickerAdapter(this, stickerPacks);
        // The permission request is asynchronous, so setup goes on without waiting for the user's
        // answer.
        getPermissions();
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.app_name));
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        pg = new android.app.ProgressDialog(this);
        pg.setCancelable(false);
        pg.setMessage("Please wait..Data is Downloading");
        // The dialog is not cancelable, so it stays up until stopProgressBar runs, either on a
        // finished download or a failure.
        showProgressBar();
        initAdMob();
        checkAppUpdate();
        // The catalogue fetch runs in the background and reports back through onListLoaded on this
        // activity.
        new com.evlalor.yogaday.task.GetStickers(this, this, "https://stickers-data.example/testing/-/raw/master/yoga_testing.json").execute();
    }

    private void checkAppUpdate(){
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();
        // A missing timestamp reads as 0. The new time is stored before the lookup, so a failed or
        // empty lookup still waits until the next day. commit writes synchronously.
        if(Util.isOlderThanOneDay(pref.getLong("LAST_UPDATE_CHECK_DATE", 0)) && Util.isNetworkAvailable(this)){
            editor.putLong("LAST_UPDATE_CHECK_DATE", new java.util.Date().getTime());
            editor.commit();
            try {
                android.content.pm.PackageManager manager = getApplicationContext().getPackageManager();
                android.content.pm.PackageInfo info = manager.getPackageInfo(
                        getPackageName(), 0);
                currentVersion = info.versionName;
                android.util.Log.e("Current Version", "::" +currentVersion );
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            new GetVersionCode().execute();
        }
    }

    /**
     * Writes the bitmap as WEBP at quality 90 into path/folderName/fileName, replacing any old
     * file. If the result is too large, it writes the file a second time at a lower quality.
     * Errors are only printed.
     */
    public static void SaveImage(android.graphics.Bitmap finalBitmap, java.lang.String fileName, java.lang.String folderName) {
        java.lang.String dir = path + "/" + folderName;
        java.io.File myDir = new java.io.File(dir);
        myDir.mkdirs();
        java.io.File file = new java.io.File(myDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            java.io.FileOutputStream fos = new java.io.FileOutputStream(file);
            android.util.Log.i("size", "name" + fileName + "size " + fos.getChannel().size());
            finalBitmap.compress(android.graphics.Bitmap.CompressFormat.WEBP, 90, fos);
            fos.flush();
            fos.close();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        // The KB count uses integer division: 102399 bytes gives 99 and the file is kept, while
        // 102400 bytes gives 100 and the file is rewritten.
        long sizeKb = file.length() / 1024;
        if (sizeKb >= 100) {
            // The second pass deletes the first file and compresses the same bitmap again at
            // quality 60. Its size is not checked afterwards.
            file = new java.io.File(myDir, fileName);
            if (file.exists()) file.delete();
            try {
                java.io.FileOutputStream fos = new java.io.FileOutputStream(file);
                android.util.Log.i("size", "name" + fos.getChannel().size());
                finalBitmap.compress(android.graphics.Bitmap.CompressFormat.WEBP, 60, fos);
                fos.flush();
                fos.close();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves a PNG copy into a try subfolder of the pack folder. The name loses every ".png", has
     * its spaces turned into underscores, and gets one ".png" added back: "my sticker.png" becomes
     * "my_sticker.png" and "star" becomes "star.png". PNG is lossless, so the quality value of 40
     * does not change the output.
     */
    public static void SaveTryImage(android.graphics.Bitmap finalBitmap, java.lang.String fileName, java.lang.String folderName) {
        java.lang.String dir = path + "/" + folderName;
        java.io.File myDir = new java.io.File(dir + "/try");
        myDir.mkdirs();
        fileName = fileName.replace(".png", "").replace(" ", "_") + ".png";
        java.io.File file = new java.io.File(myDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        java.io.FileOutputStream fos = null;
        try {
            fos = new java.io.FileOutputStream(file);
            finalBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 40, fos);
            fos.flush();
            fos.close();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for both storage permissions, with request code 1, only when write access is not yet
     * granted.
     */
    private void getPermissions() {
        int writePermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    /**
     * Parses the catalogue JSON. Each entry of sticker_packs becomes a StickerPack, and its
     * stickers array becomes Sticker objects. Each pack's sticker list is stored in Hawk under the
     * pack identifier, and the whole pack list is stored under sticker_packs. A null response
     * leaves the RecyclerView without an adapter.
     */
    public void onListLoaded(java.lang.String response, boolean success) {
        org.json.JSONArray packsJson;
        org.json.JSONArray stickersJson;
        if (response != null) {
            try {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                    // getString throws JSONException for a missing key, which skips the rest of
                    // the parsing but still binds the packs already added. If the sticker_packs
                    // array is missing, optJSONArray returns null, the length call then fails into
                    // the outer catch, and no adapter is set.
                    android_play_store_link = jsonObject.getString("android_play_store_link");
                    packsJson = jsonObject.optJSONArray("sticker_packs");
                    android.util.Log.d(TAG, "onListLoaded: " + packsJson.length());
                    int i = 0;
                    for (i = 0; i < packsJson.length(); i++) {
                        org.json.JSONObject object = packsJson.getJSONObject(i);
                        android.util.Log.d(TAG, "onListLoaded: " + object.getString("name"));
                        // The tray name is the last URL segment with spaces turned into
                        // underscores: a/b/my tray.png gives my_tray.png.
                        stickerPacks.add(new StickerPack(object.getString("identifier"), object.getString("name"), object.getString("publisher"), getLastBitFromUrl(object.getString("tray_image_file")).replace(" ", "_"), object.getString("publisher_email"), object.getString("publisher_website"), object.getString("privacy_policy_website"), object.getString("license_agreement_website")));
                        stickersJson = object.getJSONArray("stickers");
                        android.util.Log.d(TAG, "onListLoaded: " + stickersJson.length());
                        for (int j = 0; j < stickersJson.length(); j++) {
                            org.json.JSONObject obj = stickersJson.getJSONObject(j);
                            // The stored name is the last URL segment with .png turned into .webp,
                            // matching what SaveImage writes: x/y/cat.png gives cat.webp.
                            // loadImageAndSave turns it back into .png to fetch the image.
                            mStickers.add(new Sticker(getLastBitFromUrl(obj.getString("image_file")).replace(".png", ".webp"), mEmojis));
                            mDownloadFiles.add(obj.getString("image_file"));
                        }
                        android.util.Log.d(TAG, "onListLoaded: " + mStickers.size());
                        com.orhanobut.hawk.Hawk.put(object.getString("identifier"), mStickers);
                        // get(i) reaches the pack just added only because the list starts empty in
                        // onCreate, so the list index and the JSON index stay equal.
                        stickerPacks.get(i).setAndroidPlayStoreLink(android_play_store_link);
                        stickerPacks.get(i).setStickers(com.orhanobut.hawk.Hawk.get(object.getString("identifier"), new java.util.ArrayList<>()));
                        // Cleared only after the stickers have been stored in Hawk and set on the
                        // pack, ready for the next pack.
                        mStickers.clear();
                    }
                    com.orhanobut.hawk.Hawk.put("sticker_packs", stickerPacks);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so the packs parsed before the error are still
                // shown.
                adapter = new StickerAdapter(this, stickerPacks);
                recyclerView.setAdapter(adapter);
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
        android.util.Log.d(TAG, "onListLoaded: " + stickerPacks.size());
    }

    /**
     * Entry point for a pack tap. The position is saved first because, when a loaded interstitial
     * shows, the detail step runs later from onAdClosed instead of here.
     */
    public void clickList(int position) {
        intentPosition = position;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            startIntentForDetailScreen(position);
        }
    }

    /**
     * Opens the detail screen only when every sticker file of the pack exists under
     * path/identifier, and the first missing file stops the scan. For three stickers with the
     * second one missing, the scan breaks at index 1 and the download chain starts. An empty
     * sticker list leaves the flag false, so it also goes to clickOnAdapter.
     */
    void startIntentForDetailScreen(int position) {
        boolean allFilesDownloaded = false;
        for (int j = 0; j < stickerPacks.get(position).getStickers().size(); j++) {
            java.io.File file = new java.io.File(path + "/" + stickerPacks.get(position).identifier + "/" + stickerPacks.get(position).getStickers().get(j).imageFileName);
            if (file.exists()) {
                allFilesDownloaded = true;
            } else {
                allFilesDownloaded = false;
                break;
            }
        }
        if (allFilesDownloaded) {
            startIntentNow(position);
        } else {
            clickOnAdapter(position);
        }
    }

    /**
     * Closes the progress dialog, then hands the whole StickerPack to the detail screen as an
     * extra.
     */
    private void startIntentNow(int position) {
        stopProgressBar();
        startActivity(new android.content.Intent(this, com.evlalor.yogaday.StickerDetailsActivity.class)
                .putExtra(EXTRA_STICKERPACK, stickerPacks.get(position)));
    }

    /**
     * Keeps the text after the last slash, up to any question mark: a/b/c.png?v=2 gives c.png.
     * With no slash the pattern does not match, and the input comes back unchanged.
     */
    private static java.lang.String getLastBitFromUrl(final java.lang.String url) {
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

    /**
     * Shows the dialog only while the activity is not finishing and the dialog is not already up,
     * so the repeated calls from the download chain add nothing.
     */
    public void showProgressBar() {
        if (!isFinishing()) {
            if (pg != null && !pg.isShowing()) {
                pg.show();
            }
        }
    }

    public void stopProgressBar() {
        if (pg != null && pg.isShowing()) {
            pg.dismiss();
        }
    }

    /**
     * Starts the mobile ads library, loads the banner and preloads one interstitial, with both
     * requests marking one test device. The listener is attached right after the first
     * interstitial load starts.
     */
    private void initAdMob() {
        MobileAds.initialize(this, getResources().getString(R.string.ads_id));
        AdView mAdView = findViewById(R.id.adViewListing);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("8F29109694ED57C4E6B08D87A531C9C0").build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads_full));
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("8F29109694ED57C4E6B08D87A531C9C0").build());
        initAdListener();
    }

    private void initAdListener() {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed interstitial load is retried at once, without the test device.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClosed() {
                // Closing the ad resumes the tap saved in intentPosition, then preloads the next
                // interstitial.
                startIntentForDetailScreen(intentPosition);
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            try {
                android.content.Intent sendIntent = new android.content.Intent();
                sendIntent.setAction(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I recommend to Download " + getResources().getString(R.string.app_name) + " app from play store " + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                startActivity(android.content.Intent.createChooser(sendIntent, "Share"));
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (id == R.id.action_Review) {
            try {
                final android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                startActivity(intent);
            } catch (java.lang.Exception er) {
                er.printStackTrace();
            }
            return true;
        } else if (id == R.id.action_Privacy_Policy) {
            try {
                final android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(android.net.Uri.parse("https://privacy-pages.example/2019/09/happy-navratri-sticker-privacy-policy.html"));
                startActivity(intent);
            } catch (java.lang.Exception er) {
                er.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads one pack's missing stickers one at a time, driven by indexDownload. An existing
     * file moves the cursor on and recurses, while a missing one starts loadImageAndSave, whose
     * success calls back here. For three stickers with only the first on disk: index 0 exists so
     * the cursor goes to 1; sticker 1 loads and the cursor goes to 2; sticker 2 loads and the
     * cursor goes to 3. Since 3 is past size - 1 = 2, the pack is marked done, the cursor resets
     * and the detail screen opens. When offline, only a toast shows.
     */
    void clickOnAdapter(int position) {
        if (SplashActivity.isNetworkConnected(this)) {
            showProgressBar();
            android.util.Log.d("adapter", "onClick: " + stickerPacks.get(position).getStickers().size() + "--" + indexDownload);
            // The body runs on the UI thread, so the adapter, dialog and toast calls happen there
            // even when this is reached from a load callback.
            runOnUiThread(new java.lang.Runnable() {
                @Override
                public void run() {
                    // A null or empty sticker list only closes the progress dialog: the detail
                    // screen does not open.
                    if (stickerPacks.get(position).getStickers() != null && stickerPacks.get(position).getStickers().size() > 0) {
                        if (stickerPacks.get(position).getStickers().size() - 1 >= indexDownload) {
                            java.io.File file = new java.io.File(path + "/" + stickerPacks.get(position).identifier + "/" + stickerPacks.get(position).getStickers().get(indexDownload).imageFileName);
                            if (file.exists()) {
                                indexDownload = indexDownload + 1;
                                clickOnAdapter(position);
                            } else {
                                // The cursor moves on before the load starts, so a call from
                                // onResourceReady, even one that comes at once, goes on to the next sticker.
                                indexDownload = indexDownload + 1;
                                loadImageAndSave(stickerPacks.get(position).getStickers().get(indexDownload - 1), stickerPacks.get(position).identifier, position);
                            }
                        } else {
                            // The completion flag is set on the pack object itself, and the
                            // adapter is refreshed so the list reflects it.
                            stickerPacks.get(position).setAllImageDonwload(true);
                            adapter.notifyDataSetChanged();
                            indexDownload = 0;
                            stopProgressBar();
                            android.widget.Toast.makeText(com.evlalor.yogaday.MainActivity.this, "Download Completed.", android.widget.Toast.LENGTH_SHORT).show();
                            startIntentNow(position);
                        }
                    } else {
                        stopProgressBar();
                    }
                }
            });
        } else {
            android.widget.Toast.makeText(this, "Please check your internet connection", android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches a sticker image as a bitmap at an override size of 512 by 512, using the stored name
     * with .webp turned back into .png. It then centres the image on a transparent 512 by 512
     * canvas and saves it under the pack folder. submit() starts the request without a view
     * target, so the listener alone drives the chain.
     */
    private void loadImageAndSave(Sticker sticker, java.lang.String folder, int position) {
        com.bumptech.glide.request.RequestOptions requestOptions = new RequestOptions().override(512, 512);
        com.bumptech.glide.Glide.with(this).asBitmap()
                .apply(requestOptions)
                .load("https://i.imgur.com/" + sticker.imageFileName.replace(".webp", ".png"))
                .addListener(new com.bumptech.glide.request.RequestListener<android.graphics.Bitmap>() {
                    @Override
                    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, java.lang.Object model, com.bumptech.glide.request.target.Target<android.graphics.Bitmap> target, boolean isFirstResource) {
                        runOnUiThread(() -> android.widget.Toast.makeText(com.evlalor.yogaday.MainActivity.this, "Something went wrong, Not able to download sticker pack", android.widget.Toast.LENGTH_LONG).show());
                        stopProgressBar();
                        indexDownload = 0;
                        // Returning false on failure lets Glide go on with its normal failure
                        // handling. The download chain stops here, and the next tap starts from the first sticker.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(android.graphics.Bitmap resource, java.lang.Object model, com.bumptech.glide.request.target.Target<android.graphics.Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        android.graphics.Bitmap finalBitmap = android.graphics.Bitmap.createBitmap(512, 512,
                                android.graphics.Bitmap.Config.ARGB_8888);
                        android.graphics.Matrix matrix = new android.graphics.Matrix();
                        android.graphics.Canvas canvas = new android.graphics.Canvas(finalBitmap);
                        canvas.drawColor(android.graphics.Color.TRANSPARENT);
                        // The offset uses integer halves: a 400 by 300 bitmap is moved by (256 -
                        // 200, 256 - 150) = (56, 106). A bitmap larger than 512 gets a negative
                        // offset, and its edges fall outside the canvas.
                        matrix.postTranslate(canvas.getWidth() / 2 - resource.getWidth() / 2,
                                canvas.getHeight() / 2 - resource.getHeight() / 2);
                        canvas.drawBitmap(resource, matrix, null);
                        // This sticker is saved before the next download starts, so the last file
                        // is on disk before the pack is marked done and the detail screen opens.
                        com.evlalor.yogaday.MainActivity.SaveImage(finalBitmap, sticker.imageFileName, folder);
                        clickOnAdapter(position);
                        // Returning true tells Glide the resource was handled here, so no target
                        // receives it.
                        return true;
                    }
                }).submit();
    }

    /**
     * Reads the app's store page in the background and returns the version text found next to the
     * "Current Version" label. It returns null when the page fails to load or nothing matches. Any
     * exception is printed and leaves whatever was read before it.
     */
    private class GetVersionCode extends android.os.AsyncTask<java.lang.Void, java.lang.String, java.lang.String> {

        @Override
        protected java.lang.String doInBackground(java.lang.Void... voids) {
            java.lang.String newVersion = null;
            try {
                org.jsoup.nodes.Document document = org.jsoup.Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    org.jsoup.select.Elements element = document.getElementsContainingOwnText("Current Version");
                    for (org.jsoup.nodes.Element ele : element) {
                        if (ele.siblingElements() != null) {
                            org.jsoup.select.Elements siblings = ele.siblingElements();
                            for (org.jsoup.nodes.Element sibling : siblings) {
                                // Each sibling overwrites newVersion, so only the text of the last
                                // sibling of the last matching element is kept.
                                newVersion = sibling.text();
                            }
                        }
                    }
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(java.lang.String onlineVersion) {
            super.onPostExecute(onlineVersion);
            if (onlineVersion != null && !onlineVersion.isEmpty() && !onlineVersion.equals(currentVersion)) {
                AlertDialog alertDialog = new AlertDialog.Builder(com.evlalor.yogaday.MainActivity.this).create();
                alertDialog.setTitle("Update");
                alertDialog.setIcon(R.mipmap.ic_launcher);
                alertDialog.setMessage("New Update is available");
                alertDialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, "Update", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        try {
                            // The store app's market link is tried first. If no app handles it,
                            // the same page opens as a web link.
                            startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + getPackageName())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                });
                alertDialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE, "Cancel", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
            android.util.Log.d("update----------------", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }
    }

    static {
        // Assigns the two static finals declared above; TAG is the class's simple name.
        TAG = com.evlalor.yogaday.MainActivity.class.getSimpleName();
        PERMISSIONS = new java.lang.String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }
}
