package com.ixvevo.entities;

/**
 * Represents the place category
 *
 */
public class Category {
    /**
     * The id is kept as a string, not a number.
     */
    public String id;
    public String name;
}
