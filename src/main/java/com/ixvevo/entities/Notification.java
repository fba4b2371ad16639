/*
 * A notification with an id, a type string and its NotificationData; type is a plain String, so
 * values other than the TYPE_ constants are not rejected.
 */
package com.ixvevo.entities;

/**
 * Represents the basic Notification information
 *
 */
public class Notification {
    public static final String TYPE_BROWSER = "browser";
    public static final String TYPE_PLACES = "places";
    public static final String TYPE_SETTINGS = "settings";
    public static final String TYPE_AD = "ad";
    public static final String TYPE_VERSION = "version";
    public int id;
    public String type;
    public NotificationData data;
}
