// Stand-in for the ad service's SDK (an ad service is not rebuilt): an ad that was loaded.
// This stand-in never loads one.
package com.adsdk.sdk;

public interface Ad {
}
