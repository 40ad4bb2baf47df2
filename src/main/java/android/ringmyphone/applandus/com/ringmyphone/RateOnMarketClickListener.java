package android.ringmyphone.applandus.com.ringmyphone;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * This listener is used on rate now callback, it opens the app's page in the Play Store.
 */
class RateOnMarketClickListener implements View.OnClickListener {
    final RateAlertActivity activity;

    RateOnMarketClickListener(RateAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);

        // The intent is started only if some activity can handle it, which avoids
        // ActivityNotFoundException.
        if(activity.getPackageManager().queryIntentActivities(goMarket,0).size()>0)
        {
            if(RingUtils.isPlayStoreInstalled()){
                activity.startActivity(goMarket);
                // The Play Store is watched for only when it is installed.
                activity.watchForPlayStore();
            }else{
                activity.startActivity(goMarket);
            }

        }
        // Finishes in every case, even when no activity can handle the URI.
        activity.finish();
    }

}
