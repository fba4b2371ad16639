package com.ixvevo.entities;

/**
 * Represents a Place category
 *
 */
public class PlaceCategory {
    /**
     * Carries internal_id beside id, whereas Category has only id and name.
     */
    public String id;
    public String name;
    public String internal_id;
}
