package com.ixvevo.entities;

/**
 * Represents the response after adding/deleting a user place action from the server (depending on the request)
 * 
 */
public class UserPlaceActionResponse extends ApiResponse {
    // keep empty!
}
