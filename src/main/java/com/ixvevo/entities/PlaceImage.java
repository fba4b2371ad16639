/*
 * An image of a place with url, author and author image url, plus the source inherited from
 * PlaceVariation, that can be sent through an Android Parcel; writeToParcel and the Parcel
 * constructor must handle the four strings in the same order.
 */
package com.ixvevo.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a Place image
 *
 */
public class PlaceImage extends PlaceVariation implements Parcelable {
    public String url;
    public String author;
    public String author_image_url;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthorImageUrl() {
        return author_image_url;
    }

    public void setAuthorImageUrl(String author_image_url) {
        this.author_image_url = author_image_url;
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is source, author, url, author_image_url; the Parcel constructor reads them
        // back in exactly this order, so reordering either side swaps values.
        out.writeString(source);
        out.writeString(author);
        out.writeString(url);
        out.writeString(author_image_url);
    }

    public static final Parcelable.Creator<PlaceImage> CREATOR
        = new Parcelable.Creator<PlaceImage>() {
        public PlaceImage createFromParcel(Parcel in) {
            return new PlaceImage(in);
        }

        public PlaceImage[] newArray(int size) {
            return new PlaceImage[size];
        }
    };

    public PlaceImage(Parcel in) {
        source = in.readString();
        author = in.readString();
        url = in.readString();
        author_image_url = in.readString();
    }
}
