/*
 * Declares one permission name constant, C2D_MESSAGE, for the app's code.
 */
package com.brasavo.soccerquiz;

/**
 * Manifest permissions
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.javapapers.android.permission.C2D_MESSAGE";
    }
}
