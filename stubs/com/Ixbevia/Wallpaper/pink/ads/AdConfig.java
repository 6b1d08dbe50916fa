/*
 * Stand-in for the ad service's placement names; see AdLoader.
 */
package com.Ixbevia.Wallpaper.pink.ads;

public enum AdConfig {
    CONTENT
}
