/*
 * Runs the app's launcher activity once under Robolectric with inputs taken from system properties
 * and prints each field of the Prayer Time screen, so the screen can be seen without a device. The
 * JUnit method is only the way into the Robolectric runner and the geocoder shadow; it asserts
 * nothing.
 */
package com.rendano.muslimprayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command, not a test: starts the launcher activity in Robolectric with the
 * location permission granted, the last known location -Dlat -Dlon (none if not given), the
 * geocoder's city -Dcity and, if given, the saved settings -Dmadhab (H or S) -Dmethod (0 to 10),
 * and prints what the Prayer Time screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCityGeocoder.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // -Dlon is parsed only when -Dlat is given and must come with it; without -Dlat no last
        // known location is set.
        if (System.getProperty("lat") != null) {
            Location location = new Location(LocationManager.NETWORK_PROVIDER);
            location.setLatitude(Double.parseDouble(System.getProperty("lat")));
            location.setLongitude(Double.parseDouble(System.getProperty("lon")));
            shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        }
        if (System.getProperty("madhab") != null) {
            // Madhab and method are saved together; -Dmethod falls back to 0 when it is absent or
            // not a number.
            app.getSharedPreferences("prayer", Context.MODE_PRIVATE).edit().putString("madhab", System.getProperty("madhab"))
                    .putInt("prayerMethod", Integer.getInteger("method", 0)).commit();
        }
        // An unset -Dcity leaves the geocoder returning an empty locality.
        ShadowCityGeocoder.city = System.getProperty("city", "");

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taking the class from the manifest's launcher intent starts whichever activity is marked
        // as the launcher, as on a device.
        Class<? extends Activity> activityClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();

        // isShown() is true only when the view and all its ancestors are visible, so [Refresh]
        // marks the state with no times.
        System.out.println(activity.getTitle() + (activity.findViewById(R.id.refresh_layout).isShown() ? " [Refresh]" : ""));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // names and ids are parallel arrays; index i labels the view it prints.
        String[] names = {"Day", "Date", "City", "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
        int[] ids = {R.id.date_id, R.id.date_time_id, R.id.city_id, R.id.fajrTV_id, R.id.sunRiseTV_id,
                R.id.dhuhrTV_id, R.id.asrTV_id, R.id.maghribTV_id, R.id.ishaTV_id};
        for (int i = 0; i < ids.length; i++) {
            System.out.println(names[i] + ": " + ((TextView) activity.findViewById(ids[i])).getText());
        }
    }
}
