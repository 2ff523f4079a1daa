/*
 * Exposes the download manager access permission name as a constant string for code that
 * references it.
 */
package net.quanotec.app.base;

public final class Manifest {

    public static final class permission {
        public final static String ACCESS_DOWNLOAD_MANAGER = "android.permission.ACCESS_DOWNLOAD_MANAGER";
    }

}
