/*
 * Treats the user as logged in when the session has a non-empty user id, not by the session's
 * loggedIn flag.
 */
package com.teldelia.app.util;

public class LoginChecker {

    public static boolean isLoggedIn() {
        return UserSession.getInstance().hasUserId();
    }

}
