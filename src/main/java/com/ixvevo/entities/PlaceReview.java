/*
 * Adds author, text, link and image strings to the inherited provider source. Getters return the
 * fields unchanged, so a missing url or image comes back as null.
 */
package com.ixvevo.entities;

/**
 * Represents a Place review; url and image may be missing.
 */
public class PlaceReview extends PlaceVariation {
    public String author;
    public String text;
    public String url;
    public String image;

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
