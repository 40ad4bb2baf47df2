// Stand-in for the ad service's SDK (an ad service is not rebuilt): a banner view that requests
// nothing and shows nothing.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.view.View;

import com.adsdk.sdk.AdListener;

public class AdView extends View {

    public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation, boolean animation) {
        super(context);
    }

    public void setAdspaceHeight(int height) {
    }

    public void setAdspaceStrict(boolean strict) {
    }

    public void setAdListener(AdListener listener) {
    }
}
