/*
 * Matches each URI path against four patterns: metadata for all packs, metadata for one pack by
 * identifier, the sticker list of a pack, and one file of a pack. Every lookup reads the pack list
 * again with Hawk.get, so onCreate must have built Hawk before any query or file request arrives.
 * Queries answer with in-memory MatrixCursors. File requests resolve names under
 * files/stickers_asset/<identifier> and open them read-only. Writes are refused.
 */
package com.evlalor.yogaday;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the packs stored in Hawk under "sticker_packs" by WhatsApp's sticker-provider contract:
 * metadata of all packs or one, the stickers of a pack, and the files of a pack (the tray from
 * the pack's try/ folder, where MainActivity.SaveTryImage writes it).
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * The details screen sends this value in the enable intent, so the other app queries this
     * provider under it; it must match the authority the provider is registered with.
     */
    public static final String AUTHORITY = "com.evlalor.yogaday.stickercontentprovider";

    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // '*' matches exactly one segment, so 'metadata' alone gives code 1, 'metadata/p1' gives
        // code 2, and 'stickers_asset/p1/a.webp' gives code 4 with segments [stickers_asset, p1,
        // a.webp].
        MATCHER.addURI(AUTHORITY, "metadata", METADATA_CODE);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS_CODE);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET_CODE);
    }

    /**
     * getMetadataCursor fills rows by position, so this column order must match the order of
     * values there.
     */
    private static final String[] METADATA_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};

    @Override
    public boolean onCreate() {
        // Providers are created before the Application, so Hawk may not be built yet.
        if (!Hawk.isBuilt()) {
            Hawk.init(getContext()).build();
        }
        return true;
    }

    private List<StickerPack> getStickerPacks() {
        // When nothing has been stored this is an empty list, so each query yields an empty cursor
        // rather than failing.
        return Hawk.get("sticker_packs", new ArrayList<StickerPack>());
    }

    /**
     * Linear search in which the first matching identifier wins and null means unknown; every
     * stored pack needs a non-null identifier for equals to be called on it.
     */
    private StickerPack getStickerPack(String identifier) {
        for (StickerPack pack : getStickerPacks()) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return getMetadataCursor(getStickerPacks());
            case METADATA_CODE_FOR_SINGLE_PACK:
                List<StickerPack> packs = new ArrayList<>();
                // The last segment is the identifier, e.g. 'p1' from metadata/p1; an unknown
                // identifier gives a cursor with its columns but no rows.
                StickerPack pack = getStickerPack(uri.getLastPathSegment());
                if (pack != null) {
                    packs.add(pack);
                }
                return getMetadataCursor(packs);
            case STICKERS_CODE:
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                StickerPack stickerPack = getStickerPack(uri.getLastPathSegment());
                if (stickerPack != null) {
                    // The pack's sticker list and each sticker's emoji list must be set. Emojis go
                    // into one field joined by commas, e.g. [a, b] becomes 'a,b'.
                    for (Sticker sticker : stickerPack.getStickers()) {
                        cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
                    }
                }
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor getMetadataCursor(List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(METADATA_COLUMNS);
        for (StickerPack pack : packs) {
            // The remaining columns take fixed values: an empty iOS link, image_data_version '1',
            // and 0 for both flags, so the stickers may be cached and the pack is not animated.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                    pack.androidPlayStoreLink, "", pack.publisherEmail, pack.publisherWebsite,
                    pack.privacyPolicyWebsite, pack.licenseAgreementWebsite, "1", 0, 0});
        }
        return cursor;
    }

    /**
     * Only the pack's own files are served: its tray (from try/, under SaveTryImage's name) and its
     * stickers. Any other name, or an unknown pack, is not found.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) == STICKERS_ASSET_CODE) {
            // Segment 0 is 'stickers_asset'; the pattern guarantees three segments, so both
            // indexes exist.
            String identifier = uri.getPathSegments().get(1);
            String fileName = uri.getPathSegments().get(2);
            StickerPack pack = getStickerPack(identifier);
            if (pack != null) {
                File dir = new File(getContext().getFilesDir(), "stickers_asset/" + identifier);
                if (fileName.equals(pack.trayImageFile)) {
                    // Example: trayImageFile 'abc.png' opens try/abc.png, and 'abc' also opens
                    // try/abc.png, because every '.png' is stripped and one is appended.
                    return open(new File(dir, "try/" + fileName.replace(".png", "") + ".png"));
                }
                for (Sticker sticker : pack.getStickers()) {
                    if (fileName.equals(sticker.imageFileName)) {
                        // Sticker files sit directly in the pack's folder, not in try/.
                        return open(new File(dir, fileName));
                    }
                }
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    private AssetFileDescriptor open(File file) throws FileNotFoundException {
        // Offset 0 and an unknown length hand over the whole file; a file that is not on disk
        // makes open throw FileNotFoundException to the caller.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET_CODE:
                StickerPack pack = getStickerPack(uri.getPathSegments().get(1));
                // The tray is reported as PNG; every other name, and any name under an unknown
                // pack, is reported as WebP.
                return pack != null && uri.getPathSegments().get(2).equals(pack.trayImageFile) ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only, so insert, delete and update all throw.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
