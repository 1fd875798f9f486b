/*
 * Stand-in for the ad service's banner sizes (see AdManager): no ad network is reachable here.
 */
package com.mivorio.dev881393.app1054769.ads;

public enum AdSizes {
    CONTENT
}
