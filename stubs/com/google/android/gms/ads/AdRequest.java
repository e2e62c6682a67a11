// Stand-in for the ad service's AdRequest (not served by any registry here): a request holds
// nothing, since the InterstitialAd stand-in never fetches an ad.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * The id is dropped here; the real builder keeps it so that device gets test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
