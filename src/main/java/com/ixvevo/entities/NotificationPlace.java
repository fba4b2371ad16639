package com.ixvevo.entities;

/**
 * Represents the notification place within a places type notification
 *
 */
public class NotificationPlace {
    /**
     * Same fields as SimplifiedPlace without distance; location is a string here.
     */
    public String id;
    public String name;
    public String image;
    public String location;
}
