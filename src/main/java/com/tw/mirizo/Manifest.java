/*
 * Holds this package's custom permission name as a string constant.
 */
package com.tw.mirizo;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to handle GCM messages.
         */
        public static final String C2D_MESSAGE = "com.tw.mirizo.permission.C2D_MESSAGE";
    }
}
