// Stand-in for Google Play services' Scope (play-services-base; the service can't be had here): an OAuth
// scope asked for at sign-in, which the stand-in's sign-in does not read.
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
