/*
 * Keeps a local SQLite copy of category and gallery records in two text-only tables and rebuilds
 * the app's record objects from them. Writers open the database, insert one record and close it.
 * Readers run a full or filtered SELECT and map each cursor row back into a record and its fields
 * object. Gallery rows keep only a record's first category id, so filtering by category matches
 * that id alone. Neither table has a key or unique constraint, so repeated inserts of one id make
 * duplicate rows; the exists checks report whether an id is already stored.
 */
package com.evlalor.yogaday.imagetag.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evlalor.yogaday.imagetag.pojo.category.imagetag_Category_Fields_pojo;
import com.evlalor.yogaday.imagetag.pojo.category.imagetag_Category_Records_pojo;
import com.evlalor.yogaday.imagetag.pojo.gallery.imagetag_Gallery_Fields;
import com.evlalor.yogaday.imagetag.pojo.gallery.imagetag_Gallery_RecordsItem;

import java.util.ArrayList;
import java.util.List;

public class imagetag_DatabaseHandler extends SQLiteOpenHelper {

    String TAG = "DatabaseHandler";
    // Database name
    private static final String DATABASE_NAME = "imagetag";

    /**
     * Raising this makes onUpgrade drop and recreate both tables, discarding every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    // Table names
    private static final String TABLE_CATEGORY = "category";
    private static final String TABLE_GALLERY = "gallery";
    // Table Category columns names
    private static final String category_id = "id";
    private static final String category_name = "name";

    // Table Gallery columns names
    private static final String gallery_id = "id";
    private static final String gallery_url = "url";
    private static final String gallery_catid = "catid";
    private static final String gallery_isfress = "isfress";
    private static final String gallery_date = "gallerydate";

    public imagetag_DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Every column is TEXT with no primary key, so ids and flags are stored and compared as
     * strings.
     */
    private static final String CREATE_TABLE_CATEGORY = "CREATE TABLE " + TABLE_CATEGORY + " ("
            + category_id + " TEXT,"
            + category_name + " TEXT" + ")";

    private static final String CREATE_TABLE_GALLERY = "CREATE TABLE " + TABLE_GALLERY + " ("
            + gallery_id + " TEXT,"
            + gallery_url + " TEXT,"
            + gallery_catid + " TEXT,"
            + gallery_date + " TEXT,"
            + gallery_isfress + " TEXT" + ")";

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG, CREATE_TABLE_CATEGORY);
        Log.e(TAG, CREATE_TABLE_GALLERY);

        // Both tables are created in one call when the database is first opened; later schema
        // changes need a version bump to reach onUpgrade.
        db.execSQL(CREATE_TABLE_CATEGORY);
        db.execSQL(CREATE_TABLE_GALLERY);

    }

    // Method is called during an upgrade of the database,
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate runs again, so an upgrade starts from empty
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GALLERY);

        onCreate(db);

    }

    /**
     * Returns true when no exception was thrown, and a record with null fields throws inside the
     * try and yields false. The connection is closed after each insert, so bulk loading reopens it
     * per record.
     */
    public boolean addCategory(imagetag_Category_Records_pojo category) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(category_id, category.getId());
            values.put(category_name, category.getFields().getName());
            db.insert(TABLE_CATEGORY, null, values);
            db.close();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    // add Gallery Data
    public boolean addGallery(imagetag_Gallery_RecordsItem gallery_data) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(gallery_id, gallery_data.getId());
            values.put(gallery_url, gallery_data.getFields().getUrl());
            // Only the first category id is stored; an empty category list throws here and the
            // method returns false without inserting.
            values.put(gallery_catid, gallery_data.getFields().getCatid().get(0));
            values.put(gallery_isfress, gallery_data.getFields().getIsfree());
            values.put(gallery_date, gallery_data.getCreatedTime());
            db.insert(TABLE_GALLERY, null, values);
            db.close();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }


    public List<imagetag_Category_Records_pojo> getAllCategoryData() {
        List<imagetag_Category_Records_pojo> dataList = new ArrayList<>();

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY;
            Cursor c = db.rawQuery(selectQuery, null);

            // A synthetic "All Images" entry with no id set is always put first, so the list has
            // at least one item unless opening or querying fails before it is added.
            imagetag_Category_Records_pojo allImages = new imagetag_Category_Records_pojo();
            imagetag_Category_Fields_pojo allImagesFields = new imagetag_Category_Fields_pojo();

            allImagesFields.setName("All Images");
            allImages.setFields(allImagesFields);

            dataList.add(allImages);

            // moveToFirst returns false on an empty table, so the do-while body runs only when
            // there is a first row; with three stored categories the list ends with four entries.
            if (c.moveToFirst()) {
                do {
                    imagetag_Category_Records_pojo dataObject = new imagetag_Category_Records_pojo();
                    // Columns are looked up by name, so reordering columns in
                    // CREATE_TABLE_CATEGORY does not affect reading.
                    dataObject.setId(c.getString(c.getColumnIndex(category_id)));
                    imagetag_Category_Fields_pojo category_data_cat = new imagetag_Category_Fields_pojo();
                    category_data_cat.setName(c.getString(c.getColumnIndex(category_name)));
                    dataObject.setFields(category_data_cat);
                    dataList.add(dataObject);
                } while (c.moveToNext());
            }

            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Rebuilds each gallery row into a record whose category list holds just the one stored id.
     * Any failure is printed and the rows read so far are returned.
     */
    public List<imagetag_Gallery_RecordsItem> getAllGalleryData() {
        List<imagetag_Gallery_RecordsItem> dataList = new ArrayList<>();

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_GALLERY;
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    imagetag_Gallery_RecordsItem dataObject = new imagetag_Gallery_RecordsItem();

                    imagetag_Gallery_Fields gallery_fields = new imagetag_Gallery_Fields();
                    ArrayList<String> list = new ArrayList<>();

                    // Looking up by name keeps this mapping valid even though the table stores
                    // gallerydate before isfress.
                    gallery_fields.setUrl(cursor.getString(cursor.getColumnIndex(gallery_url)));
                    gallery_fields.setIsfree(cursor.getString(cursor.getColumnIndex(gallery_isfress)));
                    list.add(cursor.getString(cursor.getColumnIndex(gallery_catid)));
                    gallery_fields.setCatid(list);

                    dataObject.setFields(gallery_fields);
                    dataObject.setId(cursor.getString(cursor.getColumnIndex(gallery_id)));
                    dataObject.setCreatedTime(cursor.getString(cursor.getColumnIndex(gallery_date)));

                    dataList.add(dataObject);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }


    // is data Exit or not
    public boolean isDataInGallery() {

        // True when the gallery table has at least one row; the cursor's count alone decides, so
        // moveToFirst does not change the result.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_GALLERY;
        Log.d(TAG, "" + selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        boolean hasData = cursor.getCount() > 0;
        cursor.close();
        return hasData;

    }

    // delete all gallery data
    public void deleteAllGalleryData() {
        // Removes every gallery row but keeps the table; a failed delete is printed and the
        // connection is still closed.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.execSQL("DELETE FROM " + TABLE_GALLERY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }


    // delete All Categry
    public void deleteAllCategory() {
        // Empties the category table the same way, after which getAllCategoryData returns only the
        // All Images entry.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.execSQL("DELETE FROM " + TABLE_CATEGORY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }


    /**
     * Returns gallery rows whose stored category id equals id exactly, as a text comparison;
     * records added with several categories match only their first.
     */
    public List<imagetag_Gallery_RecordsItem> getAllGalleryByID(String id) {

        List<imagetag_Gallery_RecordsItem> dataList = new ArrayList<>();

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM " + TABLE_GALLERY + " where " + gallery_catid + "= ?";
            // The id is bound as a parameter rather than joined into the SQL text.
            Cursor cursor = db.rawQuery(query, new String[]{id});

            if (cursor.moveToFirst()) {
                do {
                    imagetag_Gallery_RecordsItem dataObject = new imagetag_Gallery_RecordsItem();

                    imagetag_Gallery_Fields gallery_fields = new imagetag_Gallery_Fields();
                    ArrayList<String> list = new ArrayList<>();

                    gallery_fields.setUrl(cursor.getString(cursor.getColumnIndex(gallery_url)));
                    gallery_fields.setIsfree(cursor.getString(cursor.getColumnIndex(gallery_isfress)));
                    list.add(cursor.getString(cursor.getColumnIndex(gallery_catid)));
                    gallery_fields.setCatid(list);

                    dataObject.setFields(gallery_fields);
                    dataObject.setId(cursor.getString(cursor.getColumnIndex(gallery_id)));
                    dataObject.setCreatedTime(cursor.getString(cursor.getColumnIndex(gallery_date)));

                    dataList.add(dataObject);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;

    }


    /**
     * Matches on the gallery id column and sets the flag to "0" so the item no longer shows the
     * lock. Returns the row count, or -1 on error.
     */
    public int updateGalleryLock(String galleryId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(gallery_isfress, "0");
            // update returns the number of changed rows, so 0 means no row had this id and a value
            // above 1 means duplicates were updated together.
            return db.update(TABLE_GALLERY, values, gallery_id + " = ?", new String[]{String.valueOf(galleryId)});
        } catch (Exception e) {
            e.printStackTrace();

        }
        return -1;
    }

    // is data Exit or not
    public boolean isIdExistsInGallery(String ID) {

        // Counts rows with this gallery id; any count above zero means the id is already stored,
        // including when duplicates exist.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_GALLERY + " WHERE " + gallery_id + " = ?";
        Log.d(TAG, "" + selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ID)});
        cursor.moveToFirst();
        Log.i(TAG, "isDataInInstrumentTable getCount: " + cursor.getCount());
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;

    }

    // is data Exit or not
    public boolean isIdExistsInCategory(String ID) {

        // Same check against the category table's id column.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY + " WHERE " + category_id + " = ?";
        Log.d(TAG, "" + selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ID)});
        cursor.moveToFirst();
        Log.i(TAG, "isDataInInstrumentTable getCount: " + cursor.getCount());
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;

    }

}
