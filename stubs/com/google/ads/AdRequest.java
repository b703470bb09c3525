/*
 * Stand-in for the AdMob ad SDK's AdRequest (an ad service, not rebuilt here): an empty request.
 */
package com.google.ads;

public class AdRequest {
}
