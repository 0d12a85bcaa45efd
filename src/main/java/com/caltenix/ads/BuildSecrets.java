/*
 * Holds the media key as a compile-time string constant.
 */
package com.caltenix.ads;

public final class BuildSecrets {
    public static final String MEDIA_KEY = "YOUR_MEDIA_KEY";
}
