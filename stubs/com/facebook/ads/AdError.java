/* Stand-in for the Facebook Audience Network SDK, which can't be had here: only the members this app calls. */
package com.facebook.ads;

/**
 * Why a load failed; this stand-in only ever answers "no fill".
 */
public class AdError {
    public static final AdError NO_FILL = new AdError();
}
