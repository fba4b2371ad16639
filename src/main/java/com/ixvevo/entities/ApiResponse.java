package com.ixvevo.entities;

/**
 * Base API response
 *
 */
public class ApiResponse {
    /**
     * Starts false, so an object that never gets the field set reads as a failure.
     */
    public boolean success = false;
}
