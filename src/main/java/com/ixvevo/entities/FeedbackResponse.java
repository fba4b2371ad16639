package com.ixvevo.entities;

/**
 * Represents the feedback response class
 *
 */
public class FeedbackResponse extends ApiResponse {
    // keep empty!
}
