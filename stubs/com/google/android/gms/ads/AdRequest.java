// Stand-in for the Google Mobile Ads service, which no registry here serves: only what the app calls.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<String, Bundle> extras;

    private AdRequest(Map<String, Bundle> extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "AdRequest" + extras;
    }

    public static class Builder {
        private final Map<String, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass.getSimpleName(), networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
