package com.rendano.muslimprayer;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The geocoder's answer for every Geocoder the app makes: one address in {@link #city}.
 */
@Implements(Geocoder.class)
public class ShadowCityGeocoder {
    public static String city = "";

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.getDefault());
        address.setLocality(city);
        return Collections.singletonList(address);
    }
}
