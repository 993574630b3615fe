/*
 * Holds the remote-notification permission name as a compile-time string constant for other code.
 */
package com.jaltevik.tws;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive remote notifications.
         */
        public static final String C2D_MESSAGE="com.team1x1.android.tws.permission.C2D_MESSAGE";
    }
}
