/*
 * Plain field holder for feedback; subject defaults to "report", text to empty, the other fields
 * stay null.
 */
package com.ixvevo.entities;

/**
 * Represents the feedback class
 *
 */
public class Feedback {
    public String subject = "report";
    public String reply_email;
    public String text = "";
    public String app_id;
    public String app_version;
    public String place;
    public String mood;
}
