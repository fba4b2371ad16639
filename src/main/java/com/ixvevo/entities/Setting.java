/*
 * Holds a key, a type name and the value as text, to be converted according to the type.
 */
package com.ixvevo.entities;

/**
 * One setting sent in a settings notification; type is "string", "boolean" or "int".
 */
public class Setting {
    public String key;
    public String type;
    public String value;
}
