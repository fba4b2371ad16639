package com.ixvevo.entities;

import java.util.ArrayList;

/**
 * Represents the notification data contained within a notification
 *
 */
public class NotificationData {
    /**
     * Fields start null; only those for the notification's type are expected to be set, so check
     * the type before reading.
     */
    public String link; // generic
    public String title; // for places and settings
    public ArrayList<Setting> settings; // only for settings notifications
    public String bigTitle; // only for places notifications
    public String subTitle; // only for places notifications
    public String bigSubTitle; // only for places notifications
    public ArrayList<NotificationPlace> places; // only for places notifications
    public String version; // only for version updates
}
