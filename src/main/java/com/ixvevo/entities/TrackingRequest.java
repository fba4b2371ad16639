/*
 * Tracking request fields: device id, email, action, referral and extra text.
 */
package com.ixvevo.entities;

/**
 * Request object class
 *
 */
public class TrackingRequest {
    public String deviceId;
    public String email;
    public String action;
    public String referral;
    public String extra;
}
