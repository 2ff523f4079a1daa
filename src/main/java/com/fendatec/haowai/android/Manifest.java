/*
 * Exposes one Android permission name as a compile-time string constant, nested under a permission
 * class.
 */
package com.fendatec.haowai.android;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
