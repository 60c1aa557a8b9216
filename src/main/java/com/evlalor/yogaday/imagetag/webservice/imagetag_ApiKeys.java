package com.evlalor.yogaday.imagetag.webservice;

/**
 * Preference keys of the last fetch times and the collection service's address.
 */
public class imagetag_ApiKeys {

    public static final String LASTAPIDATE = "LASTAPIDATE";
    public static final String LAST_STICKER_CHECK_DATE = "LAST_STICKER_CHECK_DATE";
    public static final String LAST_UPDATE_CHECK_DATE = "LAST_UPDATE_CHECK_DATE";

    /**
     * Each table is read at BASE_URL + its name, one page a request.
     */
    public static final String BASE_URL = "https://imagetag-api.example/v0/imagetag/";
    public static final String TABLE_CATEGORY = "Category";
    public static final String TABLE_GALLERY = "Gallery";
}
