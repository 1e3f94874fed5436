/*
 * Wraps one interstitial ad tied to the given activity, with its ad unit id set in the
 * constructor. loadIntertitial requests an ad, and its listener then calls displayInterstitial so
 * the ad shows once loading finishes.
 */
package com.elvovik.google.prettycalc;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobController {
    private InterstitialAd interstitial;
    private Activity activity;

    public AdmobController(Activity activity) {
        this.activity = activity;
        // Create the interstitial.
        interstitial = new InterstitialAd(this.activity);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    }

    public void loadIntertitial()
    {
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

        // Each call sets a new listener on the same interstitial.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("onAdLoaded");
                displayInterstitial();
            }

        });

    }

    public void displayInterstitial() {
        // Nothing is shown while no ad has finished loading.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
