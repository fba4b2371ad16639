package com.ixvevo.entities;

/**
 * Represents the response after deleting a user place action on the server
 *
 */
public class UserPlaceActionDeleteResponse extends UserPlaceActionResponse {
    // keep empty!
}
