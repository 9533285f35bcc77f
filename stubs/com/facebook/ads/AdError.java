/* Stand-in for the Facebook Audience Network SDK, an ad service that is not run here: only the members this app calls. */
package com.facebook.ads;

/**
 * Why a load failed; this stand-in only ever answers "no fill".
 */
public class AdError {
    /**
     * Has no code or message, unlike the SDK's error.
     */
    public static final AdError NO_FILL = new AdError();
}
