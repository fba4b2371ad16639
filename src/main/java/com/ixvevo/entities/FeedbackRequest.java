package com.ixvevo.entities;

/**
 * Represents the feedback request class
 *
 */
public class FeedbackRequest {
    /**
     * This is the only field and starts null, so it must be assigned.
     */
    public Feedback feedback;
}
