// Stand-in for Google Analytics' Tracker (public name); all behaviour is in its obfuscated base h.
package com.google.android.gms.analytics;

public class Tracker extends h {
}
