package com.ixvevo.entities;

/**
 * Represents the response after adding a user place action on the server
 *
 */
public class UserPlaceActionAddResponse extends UserPlaceActionResponse {
    // keep empty!
}
