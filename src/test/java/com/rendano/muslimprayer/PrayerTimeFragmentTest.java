/*
 * Drives the launcher activity in Robolectric to check what the prayer-time fragment does with the
 * location permission, the last known location, the geocoded city and the settings kept in the
 * "prayer" preferences file under lat, long, city, madhab and prayerMethod. Each test sets those
 * inputs, launches through the manifest's launcher intent and reads the views, the toast, the
 * dialog or the log. Preferences written in one launch stay for later launches in the same test,
 * which several tests use for a second pass.
 */
package com.rendano.muslimprayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.batoulapps.adhan.Coordinates;
import com.rendano.muslimprayer.activity.MainActivity;
import com.rendano.muslimprayer.activity.SettingActivity;
import com.rendano.muslimprayer.fragment.PrayerTimeFragment;
import com.rendano.muslimprayer.model.MyPrayerTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every Geocoder the app creates answers with ShadowCityGeocoder.city as its single locality.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCityGeocoder.class)
public class PrayerTimeFragmentTest {

    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same file name the app writes, so the tests can seed it before a launch and read back what
     * the fragment saved.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("prayer", Context.MODE_PRIVATE);

    /**
     * Resolving the manifest's launcher intent and asserting its class checks that MainActivity is
     * the entry point; setup() then takes the activity through create, start and resume, so the
     * fragment has loaded before the test reads views.
     */
    private Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Dhaka as the network provider's last known location and as the geocoded city; assertTimes
     * expects the same coordinates.
     */
    private void locate() {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(23.8103);
        location.setLongitude(90.4125);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        ShadowCityGeocoder.city = "Dhaka";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The screen shows times rather than the refresh layout, and each view holds the model's time
     * for the same coordinates formatted as hh:mm aa in the US locale, for example 05:03 AM.
     */
    private static void assertTimes(Activity activity, String madhab, int method) {
        MyPrayerTime expected = new MyPrayerTime(new Coordinates(23.8103, 90.4125), madhab, method);
        SimpleDateFormat time = new SimpleDateFormat("hh:mm aa", Locale.US);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prayerTime_SV).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.refresh_layout).getVisibility());
        assertEquals(time.format(expected.fajr), text(activity, R.id.fajrTV_id));
        assertEquals(time.format(expected.sunrise), text(activity, R.id.sunRiseTV_id));
        assertEquals(time.format(expected.dhuhr), text(activity, R.id.dhuhrTV_id));
        assertEquals(time.format(expected.asr), text(activity, R.id.asrTV_id));
        assertEquals(time.format(expected.maghrib), text(activity, R.id.maghribTV_id));
        assertEquals(time.format(expected.isha), text(activity, R.id.ishaTV_id));
    }

    private void save(String city) {
        // commit() writes synchronously, so the values are in place before the next launch reads
        // them.
        prefs.edit().putString("lat", "23.8103").putString("long", "90.4125").putString("city", city).commit();
    }

    @Test
    public void launcherShowsPrayerTimeAndOpensSetting() {
        shadowOf(app).grantPermissions(COARSE);
        Activity activity = launch();
        assertEquals("Prayer Time", activity.getTitle());
        // Granted permission with no last known location leaves the refresh layout showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh_layout).getVisibility());
        MenuItem setting = shadowOf(activity).getOptionsMenu().getItem(0);
        assertEquals("Setting", setting.getTitle());
        shadowOf(activity).clickMenuItem(setting.getItemId());
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedLocationShowsTimesCityDateAndDay() {
        save("Dhaka");
        Activity activity = launch();
        // No permission is granted here; the saved coordinates alone are enough, and with no saved
        // settings the expected times use madhab H and method 0.
        assertTimes(activity, "H", 0);
        assertEquals("Dhaka", text(activity, R.id.city_id));
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(new Date()), text(activity, R.id.date_time_id));
        assertEquals("Today / " + new SimpleDateFormat("EEEE", Locale.US).format(new Date()), text(activity, R.id.date_id));
    }

    @Test
    public void noPermissionAsksAndExplainsAfterADenial() {
        Activity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh_layout).getVisibility());
        assertEquals(COARSE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Once the rationale flag is set, the next launch shows the Permission Needed dialog
        // instead of requesting at once; its positive button makes the request, which runs only
        // after the main looper is idled.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, true);
        activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission Needed", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(COARSE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void grantedLocationIsSavedAndShownElseToast() {
        shadowOf(app).grantPermissions(COARSE);
        launch();
        assertEquals("Location Not Found!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("lat"));

        locate();
        Activity activity = launch();
        assertEquals("23.8103", prefs.getString("lat", null));
        assertEquals("90.4125", prefs.getString("long", null));
        assertEquals("Dhaka", prefs.getString("city", null));
        assertEquals("Dhaka", text(activity, R.id.city_id));
        assertTimes(activity, "H", 0);
    }

    @Test
    public void refreshButtonAndMenuItemLoadAgain() {
        shadowOf(app).grantPermissions(COARSE);
        Activity activity = launch();
        locate();
        activity.findViewById(R.id.refresh_button).performClick();
        assertTimes(activity, "H", 0);

        // Changing only the saved city shows that the menu refresh reads the city back from
        // preferences rather than keeping the one on screen.
        prefs.edit().putString("city", "Savar").commit();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertEquals("Savar", text(activity, R.id.city_id));
    }

    @Test
    public void savedEmptyCityIsGeocodedAgainAndSaved() {
        // An empty saved city is treated as missing, so the fragment geocodes the saved
        // coordinates and stores the answer.
        save("");
        ShadowCityGeocoder.city = "Dhaka";
        launch();
        assertEquals("Dhaka", prefs.getString("city", null));
    }

    @Test
    public void savedSettingsComputeTheFirstScreen() {
        save("Dhaka");
        prefs.edit().putString("madhab", "S").putInt("prayerMethod", 2).commit();
        assertTimes(launch(), "S", 2);
    }

    @Test
    public void nonPersonalisedAdShownOnLoadsZeroAndThree() throws Exception {
        // adsCount is static and so outlives each activity; setting it to zero makes the count of
        // loads start with this test.
        Field adsCount = PrayerTimeFragment.class.getDeclaredField("adsCount");
        adsCount.setAccessible(true);
        adsCount.setInt(null, 0);
        StringBuilder shown = new StringBuilder();
        // Four launches, each counting the MobileAds log lines written when the interstitial is
        // shown. "1001" means an ad was shown on the first and fourth loads only, each with an
        // AdMobAdapter extras bundle holding rdp=1.
        for (int load = 0; load < 4; load++) {
            ShadowLog.clear();
            launch();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobileAds");
            shown.append(logs.size());
            for (ShadowLog.LogItem log : logs) {
                assertEquals("show AdRequest{AdMobAdapter=Bundle[{rdp=1}]}", log.msg);
            }
        }
        assertEquals("1001", shown.toString());
    }
}
