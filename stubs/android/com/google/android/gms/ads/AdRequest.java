// Stand-in for Google Mobile Ads' AdRequest: the ad service is not rebuilt here and no ad ever loads.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The library's Builder also takes keywords, test devices and other targeting; this one
         * can only build an empty request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
