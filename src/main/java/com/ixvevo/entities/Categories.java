package com.ixvevo.entities;

import java.util.List;

/**
 * Represents the place categories
 *
 */
public class Categories {
    /**
     * Holds the category list together with the hash and locale fields.
     */
    public String hash;
    public String locale;
    public List<Category> categories;
}
