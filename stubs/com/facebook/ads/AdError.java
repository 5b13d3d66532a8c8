// Stand-in for Audience Network's AdError.
package com.facebook.ads;

/**
 * This stub is empty, with no error code or message.
 */
public class AdError {
}
