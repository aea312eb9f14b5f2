/*
 * Credential keys; EMAIL's value is "username" and NAME's is "nickname".
 */
package com.lanlevel.banting.data;

public interface Users {
    // Credentials
    public static final String EMAIL = "username";
    public static final String PASSWORD = "password";
    public static final String NAME = "nickname";
}
