// Stand-in for Facebook Audience Network's AdError; no stand-in ad fails, so none is made.
package com.facebook.ads;

/**
 * Empty here, whereas the library's AdError carries an error code and message.
 */
public class AdError {
}
