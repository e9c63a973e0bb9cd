// Stand-in for the AdMob SDK (ad service): a failed load; here it is always "no fill".
package com.google.android.gms.ads;

public class LoadAdError {
}
