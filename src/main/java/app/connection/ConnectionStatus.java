/*
 * Value holder for a connection result. The fields are package-private and set once in the
 * constructor, so only code in app.connection builds or reads one.
 */
package app.connection;

import android.app.PendingIntent;

/**
 * The result of a connection attempt as StatusCreator reads it: the parcel version, the status
 * code, the PendingIntent that resolves the error (or null) and the error message (or null).
 */
public final class ConnectionStatus {
    final int versionCode;
    final int statusCode;
    final PendingIntent resolution;
    final String message;

    ConnectionStatus(int versionCode, int statusCode, PendingIntent resolution, String message) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.message = message;
    }
}
