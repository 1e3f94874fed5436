// Stand-in for the ad service, with no network: a load completes later on the main looper and
// then calls the listener's onAdLoaded; show() is only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) { this.context = context; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    /**
     * The request is ignored and no ad unit ID is required, unlike the real class, which throws
     * IllegalStateException when loadAd comes before setAdUnitId.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) { adListener.onAdLoaded(); }
            }
        });
    }

    public boolean isLoaded() { return loaded; }

    public void show() {
        if (loaded) {
            Log.i(TAG, "show " + adUnitId + " in " + context.getClass().getSimpleName());
            loaded = false;
        }
    }
}
