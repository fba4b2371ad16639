/*
 * Holds a row title and a drawable resource id, set once by the constructor and shown by the
 * drawer adapter.
 */
package com.ixvevo.items;

/**
 * One drawer row: its title and icon drawable.
 */
public class NavDrawerItem {
    private String title;
    /**
     * A drawable resource id, which the adapter passes to setImageResource.
     */
    private int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
