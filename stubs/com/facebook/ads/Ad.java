// Stand-in for Facebook Audience Network's Ad: what its callbacks are given.
package com.facebook.ads;

public interface Ad {
}
