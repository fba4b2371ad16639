package com.ixvevo.entities;

/**
 * Object for report restaurant request
 *
 */
public class ReportRestaurant {
    /**
     * message defaults to empty; reason and the other fields start null.
     */
    public String reason;
    public String message = "";
    public String app_id;
    public String app_version;
    public String place;
}
