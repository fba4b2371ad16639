/*
 * Adds one menu link string to the inherited provider source.
 */
package com.ixvevo.entities;

/**
 * Represents a link to a Place menu
 */
public class PlaceMenu extends PlaceVariation {
    public String link;

    public String getLink() {
        return link;
    }
}
