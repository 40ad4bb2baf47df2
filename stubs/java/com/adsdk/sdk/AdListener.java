// Stand-in for the ad service's SDK (an ad service is not rebuilt): what a banner reports.
// The stand-in banner reports nothing.
package com.adsdk.sdk;

public interface AdListener {

    void adClicked();

    void adClosed(Ad ad, boolean completed);

    void adLoadSucceeded(Ad ad);

    void adShown(Ad ad, boolean succeeded);

    void noAdFound();
}
