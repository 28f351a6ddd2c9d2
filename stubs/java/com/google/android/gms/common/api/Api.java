// Stand-in for Google Play services' Api (play-services-base; the service can't be had here): names one
// API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
