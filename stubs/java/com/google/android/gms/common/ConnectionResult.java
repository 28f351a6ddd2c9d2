// Stand-in for Google Play services' ConnectionResult (play-services-base; the service can't be had
// here): the reason a GoogleApiClient could not connect. The stand-in client always connects, so none is
// ever made; the app only names the type in its OnConnectionFailedListener.
package com.google.android.gms.common;

public class ConnectionResult {
}
