// Stand-in for Google Play services' Status (play-services-base; the service can't be had here): the
// outcome of a call, as a status code (0 = success).
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
