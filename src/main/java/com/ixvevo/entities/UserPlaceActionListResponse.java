package com.ixvevo.entities;

import java.util.ArrayList;

/**
 * Represents the user place actions list response collection
 *
 */

public class UserPlaceActionListResponse {
    /**
     * Starts null; UserPlaceActionApi.get turns a null list into a null return.
     */
    public ArrayList<UserPlaceActionListItem> results;
}
