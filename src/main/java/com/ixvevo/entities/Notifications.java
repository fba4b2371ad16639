package com.ixvevo.entities;

import java.util.ArrayList;

/**
 * Represents the basic notification collection
 *
 */
public class Notifications {
    /**
     * Starts as an empty list rather than null when built with new.
     */
    public ArrayList<Notification> notifications = new ArrayList<>();
}
