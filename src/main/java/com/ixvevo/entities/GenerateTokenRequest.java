/*
 * Plain field holder pairing a device id and Device info with social account and profile fields;
 * every field starts null until the caller sets it.
 */
package com.ixvevo.entities;

/**
 * Represents the generate token request
 *
 */
public class GenerateTokenRequest {
    public String device_id;
    public Device device_info;
    public String socialType;
    public String socialId;
    public String email;
    public String firstName;
    public String lastName;
    public String displayName;
    public String coverImage;
    public String image;
    public String socialToken;
    public String birthDate;
}
