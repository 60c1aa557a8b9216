/*
 * Holds one pack's metadata, its stickers and a downloaded flag, and carries them between screens
 * as a Parcelable. The constructor sets eight fields; the Play Store link, the sticker list and
 * the flag are set afterwards through setters. writeToParcel and the Parcel constructor must keep
 * the same field order, with identifier first and the flag last as a byte, or values are read back
 * into the wrong fields.
 */
package com.evlalor.yogaday;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A sticker pack as the list, the detail screen and the content provider use it. Plain fields
 * only, so Hawk (Gson) stores and reads back lists of packs.
 */
public class StickerPack implements Parcelable {

    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String androidPlayStoreLink;
    /**
     * Null until setStickers is called. The provider and the details screen call getStickers
     * without a null check, so a pack needs its list set before it is stored or shown.
     */
    public List<Sticker> stickers;
    /**
     * Written to the parcel as a single byte, 1 or 0; the list row shows 'Downloaded' when it is
     * true.
     */
    public boolean allImageDonwload;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        androidPlayStoreLink = in.readString();
        // Reads the list that writeTypedList wrote; a list written as null is read back as null.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        allImageDonwload = in.readByte() != 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public boolean isAllImageDonwload() {
        return allImageDonwload;
    }

    public void setAllImageDonwload(boolean allImageDonwload) {
        this.allImageDonwload = allImageDonwload;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(androidPlayStoreLink);
        dest.writeTypedList(stickers);
        dest.writeByte((byte) (allImageDonwload ? 1 : 0));
    }
}
