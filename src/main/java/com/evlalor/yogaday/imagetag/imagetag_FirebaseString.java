/*
 * String constants used as event names and their matching values, covering app open, a lock dialog
 * with open, yes and no outcomes, camera and gallery opening, image collection selection,
 * filtering, saving, and retry or not-saved cases.
 */
package com.evlalor.yogaday.imagetag;

public class imagetag_FirebaseString {

    public static String APP_OPEN_VALUE = "APP_OPEN_VALVE";
    public static String APP_OPEN = "app_open";
    public static String LOCK_DIALOG = "LOCK_DIALOG";
    public static String LOCK_DIALOG_VALUE_OPEN = "open";
    public static String LOCK_DIALOG_VALUE_YES = "yes";
    public static String LOCK_DIALOG_VALUE_NO = "no";
    public static String CAMERA_OPEN = "CAMERA_OPEN";
    public static String GALLERY_OPEN = "gallery_open";
    public static String IMAGE_COLLECTION = "image_collection";
    public static String SELECT_IMAGE_COLLECTION = "select_image_collection";
    public static String FILTER_IMAGE = "filter_image";
    public static String SAVE_IMAGE = "save_image";
    public static String SAVE_IMAGE_VALUE = "save_image_value";
    public static String EXP_AND_TRY_AGAIN = "EXP_AND_TRY_AGAIN";
    public static String Again_EXP = "Again_EXP";
    public static String NOT_SAVE = "NOT_SAVE";

}
