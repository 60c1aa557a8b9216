package com.evlalor.yogaday.imagetag.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evlalor.yogaday.imagetag.Database.imagetag_DatabaseHandler;
import com.evlalor.yogaday.imagetag.pojo.category.imagetag_Category_Fields_pojo;
import com.evlalor.yogaday.imagetag.pojo.category.imagetag_Category_Records_pojo;
import com.evlalor.yogaday.imagetag.pojo.gallery.imagetag_Gallery_Fields;
import com.evlalor.yogaday.imagetag.pojo.gallery.imagetag_Gallery_RecordsItem;
import com.evlalor.yogaday.task.GetStickers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the collection service's tables on a background thread, page by page, and stores them in
 * SQLite. Each call then calls back on the main thread with the records it read, or with null
 * after a failure, so the screen shows whatever SQLite holds.
 */
public class imagetag_WS_Manager {

    private interface Job {
        Object run() throws Exception;
    }

    private final imagetag_DatabaseHandler db;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public imagetag_WS_Manager(Context context) {
        db = new imagetag_DatabaseHandler(context);
    }

    /**
     * Stores the categories whose id is not stored yet.
     */
    public void call_getCategory(imagetag_WebserviceCallBack callBack) {
        run(callBack, () -> {
            List<imagetag_Category_Records_pojo> categories = new ArrayList<>();
            for (JSONObject record : getAllRecords(imagetag_ApiKeys.TABLE_CATEGORY, "")) {
                imagetag_Category_Fields_pojo fields = new imagetag_Category_Fields_pojo();
                fields.setName(record.getJSONObject("fields").getString("Name"));
                imagetag_Category_Records_pojo category = new imagetag_Category_Records_pojo();
                category.setId(record.getString("id"));
                category.setFields(fields);
                categories.add(category);
                if (!db.isIdExistsInCategory(category.getId())) {
                    db.addCategory(category);
                }
            }
            return categories;
        });
    }

    /**
     * Reads the gallery from the given page on ("" for the first) to the last. From the first page,
     * the records read replace all stored ones; they are all read before the old rows are deleted,
     * so a failed fetch keeps the cache.
     */
    public void call_getGallery(String offset, imagetag_WebserviceCallBack callBack) {
        run(callBack, () -> {
            List<imagetag_Gallery_RecordsItem> items = new ArrayList<>();
            for (JSONObject record : getAllRecords(imagetag_ApiKeys.TABLE_GALLERY, offset)) {
                items.add(toGalleryItem(record));
            }
            if (offset.isEmpty()) {
                db.deleteAllGalleryData();
            }
            for (imagetag_Gallery_RecordsItem item : items) {
                db.addGallery(item);
            }
            return items;
        });
    }

    /**
     * Reads the whole gallery and stores only the records whose id is not stored yet, so unlocked
     * items keep their state.
     */
    public void call_getGallery_RecentData(imagetag_WebserviceCallBack callBack) {
        run(callBack, () -> {
            List<imagetag_Gallery_RecordsItem> added = new ArrayList<>();
            for (JSONObject record : getAllRecords(imagetag_ApiKeys.TABLE_GALLERY, "")) {
                imagetag_Gallery_RecordsItem item = toGalleryItem(record);
                if (!db.isIdExistsInGallery(item.getId())) {
                    db.addGallery(item);
                    added.add(item);
                }
            }
            return added;
        });
    }

    private void run(imagetag_WebserviceCallBack callBack, Job job) {
        new Thread(() -> {
            Object response = null;
            try {
                response = job.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Object result = response;
            mainHandler.post(() -> callBack.onResponse(result));
        }).start();
    }

    /**
     * The service answers a table one page at a time; "offset" names the next page while more
     * remain.
     */
    private static List<JSONObject> getAllRecords(String table, String offset) throws Exception {
        List<JSONObject> records = new ArrayList<>();
        do {
            String url = imagetag_ApiKeys.BASE_URL + table
                    + (offset.isEmpty() ? "" : "?offset=" + URLEncoder.encode(offset, "UTF-8"));
            String body = GetStickers.read(url);
            if (body == null) {
                throw new IOException("No answer from " + url);
            }
            JSONObject page = new JSONObject(body);
            JSONArray array = page.getJSONArray("records");
            for (int i = 0; i < array.length(); i++) {
                records.add(array.getJSONObject(i));
            }
            offset = page.optString("offset");
        } while (!offset.isEmpty());
        return records;
    }

    /**
     * The service leaves out empty fields: a missing isfree means free, a missing catid an empty
     * list (which addGallery skips).
     */
    private static imagetag_Gallery_RecordsItem toGalleryItem(JSONObject record) throws JSONException {
        JSONObject json = record.getJSONObject("fields");
        ArrayList<String> catid = new ArrayList<>();
        JSONArray ids = json.optJSONArray("catid");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            catid.add(ids.getString(i));
        }
        imagetag_Gallery_Fields fields = new imagetag_Gallery_Fields();
        fields.setUrl(json.getString("url"));
        fields.setCatid(catid);
        fields.setIsfree(json.optString("isfree", "0"));
        imagetag_Gallery_RecordsItem item = new imagetag_Gallery_RecordsItem();
        item.setId(record.getString("id"));
        item.setFields(fields);
        item.setCreatedTime(record.getString("createdTime"));
        return item;
    }
}
