/*
 * Holds the name to show for the logged-in user; LoginDataSource fills it with the typed user
 * name.
 */
package com.rennolor.testrecorder.ui.data.model;

/**
 * The user a login returned.
 */
public class LoggedInUser {

    private String displayName;

    public LoggedInUser(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
