package com.ixvevo.entities;

/**
 * TrackingExtras are used to add additional information to tracking requests, such as app version, api version, etc
 *
 */
public class TrackingExtras {
    /**
     * Every field defaults to an empty string; localTimeMillis is a string, not a long.
     */
    public String app = "";
    public String localTimeMillis = "";
    public String appVersion = "";
    public String apiVersion = "";
    public String token = "";
    public String locale = "";
}
