/*
 * Holder for a token string, which starts empty rather than null.
 */
package com.ixvevo.entities;

public class Token {
    public String token = "";
}
