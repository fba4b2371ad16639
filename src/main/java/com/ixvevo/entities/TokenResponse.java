package com.ixvevo.entities;

/**
 * Has no fields and, unlike the other responses, no success flag.
 */
public class TokenResponse {
    // keep empty!
}
