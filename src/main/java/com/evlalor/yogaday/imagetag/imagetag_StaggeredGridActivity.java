/*
 * Lets the user pick a gallery image from a staggered grid and returns its URL to the calling
 * activity through setResult. On create it checks the local database, the stored last-fetch time
 * and the network state, then either fetches categories and gallery records from the web service
 * or shows what is already stored. Each path that shows data goes through setupAdapter, which
 * reads both lists back from the database. A category spinner refilters the grid from the
 * database. Items whose isfree field is "1" open a dialog that plays a rewarded video ad, and
 * onRewarded unlocks the item at clickPosition in both the database and the in-memory list.
 */
package com.evlalor.yogaday.imagetag;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evlalor.yogaday.R;
import com.evlalor.yogaday.imagetag.Adapter.imagetag_Adpt_Category;
import com.evlalor.yogaday.imagetag.Adapter.imagetag_Adpt_Gallery;
import com.evlalor.yogaday.imagetag.Database.imagetag_DatabaseHandler;
import com.evlalor.yogaday.imagetag.pojo.category.imagetag_Category_Records_pojo;
import com.evlalor.yogaday.imagetag.pojo.gallery.imagetag_Gallery_RecordsItem;
import com.evlalor.yogaday.imagetag.webservice.imagetag_ApiKeys;
import com.evlalor.yogaday.imagetag.webservice.imagetag_WS_Manager;
import com.evlalor.yogaday.imagetag.webservice.imagetag_WebserviceCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class imagetag_StaggeredGridActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        RewardedVideoAdListener {

    public static final String SAVED_DATA_KEY = "SAVED_DATA";
    private static final String TAG = "StaggeredGridActivity";
    private imagetag_Adpt_Category adpt_category;
    imagetag_DatabaseHandler db;
    /**
     * Items currently shown in the grid, replaced on every reload or filter; onItemClick and
     * onRewarded index it by grid position, so it must stay the list the current adapter was built
     * from.
     */
    List<imagetag_Gallery_RecordsItem> arrayList_gallery_recordsItems = new ArrayList<>();
    imagetag_WS_Manager ws_manager;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Spinner entries in adapter order; position 0 loads the whole gallery and later positions
     * filter by that entry's id.
     */
    List<imagetag_Category_Records_pojo> arrayList_category = new ArrayList<>();
    private StaggeredGridView mGridView;
    private Spinner spn_category;
    private boolean mHasRequestedMore;
    private ArrayList<String> mData;
    private imagetag_Adpt_Gallery mAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Only ever set to false, at the first spinner callback, so just that one callback is ignored.
     */
    private boolean isFirstTime = true;
    /**
     * Grid position saved when an unlock is confirmed and read later, asynchronously, by
     * onRewarded.
     */
    private int clickPosition = 0;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagetag_activity_gallery);
        setTitle("Select Image");
        mGridView = findViewById(R.id.grid_view);
        spn_category = findViewById(R.id.spn_category);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Holds LASTAPIDATE and SP_VERSION_CODE, which decide whether to refetch and whether to
        // pull the full gallery or only recent records.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();

        ws_manager = new imagetag_WS_Manager(this);
        db = new imagetag_DatabaseHandler(this);


        MobileAds.initialize(this, getResources().getString(R.string.ads_id));

        /* google ad banner */
        AdView mAdView = findViewById(R.id.adViewGallery);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(imagetag_Utility.AdTestKey).build();
        mAdView.loadAd(adRequest);


        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);


        mGridView.setOnItemClickListener(this);

        spn_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // the first callback only reports the initial selection and is skipped
                if (!isFirstTime) {

                    // Position 0 shows every stored image; any other position asks the database
                    // for the images of that category's id.
                    if (position == 0) {
                        arrayList_gallery_recordsItems = db.getAllGalleryData();
                        // Newest first, as setupAdapter shows it.
                        Collections.sort(arrayList_gallery_recordsItems, (u1, u2) -> u2.getCreatedTime().compareTo(u1.getCreatedTime()));
                        setGalleryAdapter(arrayList_gallery_recordsItems);
                    } else {

                        firebaseEvent(imagetag_FirebaseString.FILTER_IMAGE, arrayList_category.get(position).getFields().getName());

                        arrayList_gallery_recordsItems = db.getAllGalleryByID(arrayList_category.get(position).getId());
                        setGalleryAdapter(arrayList_gallery_recordsItems);
                    }
                }else
                    isFirstTime = false;

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // A stored gallery is refetched only when it is stale and the network is up; otherwise the
        // stored data is shown, with a toast when offline.
        if (db.isDataInGallery()) {
            // LASTAPIDATE reads as 0 when no fetch was ever recorded.
            if (imagetag_Utility.isOlderThanOneDay(pref.getLong(imagetag_ApiKeys.LASTAPIDATE, 0))) {
                if (imagetag_Utility.isNetworkAvailable(this))
                    ws_callCategoryData();
                else {
                    setupAdapter();
                    Toast.makeText(this, "Please Check your internet Connection", Toast.LENGTH_SHORT).show();
                }

            } else {
                if (!imagetag_Utility.isNetworkAvailable(this))
                    Toast.makeText(this, "Please Check your internet Connection", Toast.LENGTH_SHORT).show();

                setupAdapter();
            }

        } else {

            // With an empty gallery and no network, no adapter is set, so the grid and spinner
            // stay empty.
            if (imagetag_Utility.isNetworkAvailable(this))
                ws_callCategoryData();
            else
                Toast.makeText(this, "Please Check your internet Connection", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Logs an analytics event named by the first argument, with the second stored under the
     * CONTENT_TYPE parameter.
     */
    private void firebaseEvent(String name, String format) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, format);
        mFirebaseAnalytics.logEvent(name, params);
    }

    /**
     * Requests a rewarded video with the same ads_id resource used for MobileAds.initialize;
     * called on every resume.
     */
    private void loadAd() {
        mRewardedVideoAd.loadAd(getResources().getString(R.string.ads_id),
                new AdRequest.Builder().addTestDevice(imagetag_Utility.AdTestKey).build());
    }


    /**
     * After the category response it records the fetch time, then picks a full gallery download
     * when the gallery is empty or the app's version code has risen, and a recent-only download
     * otherwise.
     */
    private void ws_callCategoryData() {
        ws_manager.call_getCategory(new imagetag_WebserviceCallBack() {
            @Override
            public void onResponse(Object response) {

                // The timestamp is saved as soon as the category callback fires, before either
                // gallery call completes.
                editor.putLong(imagetag_ApiKeys.LASTAPIDATE, new Date().getTime());
                editor.commit();


                if (!db.isDataInGallery()) {
                    // Saving the current version code before the full download means the next
                    // stale refresh takes the recent-only path unless the version rises again.
                    editor.putInt(imagetag_Utility.SP_VERSION_CODE, getCurrentVersionCode());
                    editor.commit();

                    ws_callGalleryData();

                } else {
                    // Example: stored code 3 and current 4 gives a full download and stores 4;
                    // stored 4 and current 4 gives recent-only.
                    if (isAppIsUpdate()) {
                        editor.putInt(imagetag_Utility.SP_VERSION_CODE, getCurrentVersionCode());
                        editor.commit();
                        ws_callGalleryData();

                    } else
                        ws_callGalleryDataRecentData();

                }
            }
        });

    }

    /**
     * Fetches only recent gallery records, then rebuilds the views from the database.
     */
    private void ws_callGalleryDataRecentData() {

        ws_manager.call_getGallery_RecentData(new imagetag_WebserviceCallBack() {
            @Override
            public void onResponse(Object response) {
                setupAdapter();
            }
        });
    }


    private void ws_callGalleryData() {
        ws_manager.call_getGallery("", new imagetag_WebserviceCallBack() {
            @Override
            public void onResponse(Object response) {
                setupAdapter();
            }
        });


    }

    /**
     * Rebuilds both the spinner and the grid from the database, so it shows whatever the preceding
     * web calls stored.
     */
    private void setupAdapter() {

        arrayList_category = db.getAllCategoryData();

        arrayList_gallery_recordsItems = db.getAllGalleryData();

        // Arguments are compared as u2 against u1 so the latest createdTime comes first; times 5
        // and 9 come out as 9, 5.
        Collections.sort(arrayList_gallery_recordsItems, new Comparator<imagetag_Gallery_RecordsItem>() {
            @Override
            public int compare(imagetag_Gallery_RecordsItem u1, imagetag_Gallery_RecordsItem u2) {
                return u2.getCreatedTime().compareTo(u1.getCreatedTime());
            }
        });


        adpt_category = new imagetag_Adpt_Category(this, arrayList_category);
        spn_category.setAdapter(adpt_category);

        setGalleryAdapter(arrayList_gallery_recordsItems);

    }

    private void setGalleryAdapter(List<imagetag_Gallery_RecordsItem> arrayList_gallery_recordsItems) {
        mAdapter = new imagetag_Adpt_Gallery(this, arrayList_gallery_recordsItems);
        this.mGridView.setAdapter(mAdapter);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Index 0 is skipped, matching the spinner where position 0 stands for the unfiltered
        // gallery.
        for (int i = 1; i < arrayList_category.size(); i++) {

            String categoryId = arrayList_category.get(i).getId();
            // Only the first category id of the item is compared, so the item needs at least one.
            String itemCategoryId = arrayList_gallery_recordsItems.get(position).getFields().getCatid().get(0);

            if (categoryId.equalsIgnoreCase(itemCategoryId)) {
                firebaseEvent(imagetag_FirebaseString.SELECT_IMAGE_COLLECTION, arrayList_category.get(i).getFields().getName());
                break;
            }
        }



        // An isfree value of "1" leads to the unlock dialog; any other value returns the image at
        // once.
        if (arrayList_gallery_recordsItems.get(position).getFields().getIsfree().equalsIgnoreCase("1")) {

            AlertDialog.Builder alert;
            // The Material dialog theme is used on Lollipop and later, the default theme before
            // that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                alert = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            else
                alert = new AlertDialog.Builder(this);

            alert.setTitle("Want to unlock?").setMessage("For unlock image you need to watch one ad video." +
                    " After finish whole video it will automatically unlocked").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (imagetag_Utility.isNetworkAvailable(imagetag_StaggeredGridActivity.this)) {
                        // The position is kept only once the user confirms while online, so
                        // onRewarded unlocks the item chosen here.
                        clickPosition = position;
                        firebaseEvent(imagetag_FirebaseString.LOCK_DIALOG, imagetag_FirebaseString.LOCK_DIALOG_VALUE_YES);

                        // When no ad has finished loading yet, the user is asked to retry;
                        // onResume's loadAd is what requests it.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        } else {
                            Toast.makeText(imagetag_StaggeredGridActivity.this, "Sorry! Something went wrong. Please try after 10 seconds", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(imagetag_StaggeredGridActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();

                }
            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    firebaseEvent(imagetag_FirebaseString.LOCK_DIALOG, imagetag_FirebaseString.LOCK_DIALOG_VALUE_NO);
                    dialog.dismiss();
                }
            }).setIcon(android.R.drawable.ic_dialog_alert).show();

            // The open event is logged right after the dialog is shown, before the user picks
            // either button.
            firebaseEvent(imagetag_FirebaseString.LOCK_DIALOG, imagetag_FirebaseString.LOCK_DIALOG_VALUE_OPEN);

        }
        else{

            // The image URL is passed back under the "collection" extra, and finish returns
            // control to the caller.
            Intent intent = new Intent(this,imagetag_MainActivity.class);
            intent.putExtra("collection", arrayList_gallery_recordsItems.get(position).getFields().getUrl());
            setResult(RESULT_OK,intent);
            finish();
        }

    }

    @Override
    public void onRewarded(RewardItem reward) {

        // clickPosition was captured when the user confirmed the dialog, so it indexes the list
        // shown at that moment. If the category filter changed the list before the reward arrived,
        // this would unlock a different item.
        db.updateGalleryLock(arrayList_gallery_recordsItems.get(clickPosition).getId());
        // Updating the in-memory item as well lets the adapter redraw it as unlocked without
        // reloading from the database.
        arrayList_gallery_recordsItems.get(clickPosition).getFields().setIsfree("0");

        mAdapter.notifyDataSetChanged();

        Toast.makeText(this, "Image unlocked. Now you can use that image. Thank you", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }


    @Override
    public void onResume() {
        // A fresh rewarded ad is requested on every resume, including the return from a watched
        // video, so another unlock can follow.
        loadAd();
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pause, resume and destroy are forwarded to the rewarded ad so it follows the activity's
        // lifecycle.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }


    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    /**
     * True only when the stored version code is lower than the current one; a missing value
     * defaults to -1, so a first run counts as an update whenever the current code is 0 or more.
     */
    private boolean isAppIsUpdate() {
        int prevVersion = pref.getInt(imagetag_Utility.SP_VERSION_CODE, -1);
        int currVersion = getCurrentVersionCode();
        // Examples: stored 3 and current 4 gives true, 4 and 4 gives false, 5 and 4 gives false.
        return prevVersion == currVersion ? false : prevVersion < currVersion ? true : false;
    }

    /**
     * Returns -1 when the package lookup throws, the same value isAppIsUpdate uses for a missing
     * stored code.
     */
    private int getCurrentVersionCode() {
        int versionCode = -1;
        try {
            versionCode = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


}
