// Stand-in for AdMob's AdMobAdapter (its service can't be had here): the class that names AdMob's own network
// extras in an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
