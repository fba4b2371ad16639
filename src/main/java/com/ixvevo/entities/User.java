/*
 * A mutable bean for the app user: device and token for the API, and profile fields filled from a
 * social sign-in. SocialLogin fills the social fields and stores the whole object as JSON with
 * Gson. That JSON uses these field names, so renaming a field makes previously saved users read
 * back with that value as null.
 */
package com.ixvevo.entities;

/**
 * The app user: the device and e-mail, the API token and, once signed in, the social profile.
 */
public class User {
    /**
     * Set with setDevice; a user built during social sign-in leaves it null.
     */
    protected Device device;
    protected String email;
    /**
     * The token object comes from outside this class; it is null until setToken runs.
     */
    protected Token token;
    protected String socialType;
    protected String socialId;
    protected String firstName;
    protected String lastName;
    protected String displayName;
    protected String image;
    protected String coverImage;
    /**
     * Kept as text; no date format is checked or applied here.
     */
    protected String birthDate;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public String getSocialType() {
        return socialType;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * image, coverImage and birthDate have getters but no setters; nothing here assigns them
     * except Gson filling them from JSON.
     */
    public String getImage() {
        return image;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getBirthDate() {
        return birthDate;
    }
}
