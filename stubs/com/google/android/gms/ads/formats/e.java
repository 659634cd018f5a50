// Stand-in for an AdMob native format type (obfuscated); the app only names it as a list element type.
package com.google.android.gms.ads.formats;

public class e {
}
