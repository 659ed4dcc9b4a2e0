/*
 * Shows today's prayer times, sunrise, city, date and weekday for the device's location, and loads
 * an interstitial ad. Each onStart, which the refresh button and refresh menu item also call,
 * reads madhab and method from the shared "prayer" preferences. Saved coordinates are used
 * directly; otherwise coarse location permission is checked or requested, and the last network
 * location is reverse geocoded and saved. setPrayerTime then builds MyPrayerTime from the
 * coordinates, madhab and method and formats its times. Ad loading starts once the Mobile Ads SDK
 * reports initialization, and a static counter decides which loaded ads are shown.
 */
package com.rendano.muslimprayer.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.batoulapps.adhan.Coordinates;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.rendano.muslimprayer.R;
import com.rendano.muslimprayer.model.MyPrayerTime;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PrayerTimeFragment extends Fragment{

    private TextView fajrTV, dhuhrTV, asrTV, maghribTV, ishaTV, dayTV, dateTV, cityTV, sunriseTV, sunsetTV;
    private Button refreshBT;
    private ScrollView scrollView;
    private ConstraintLayout refreshLayout;
    /**
     * Decides in the initialization callback which ad request is built; with its starting value of
     * false the non-personalised request is used.
     */
    private boolean euConsent = false;

    /**
     * Request code sent with each location permission request made here.
     */
    public static int REQUEST_CODE_LOCATION_PERMISSION = 1;
    /**
     * A latitude of 0 doubles as "no location yet": setPrayerTime shows nothing while it holds
     * that value.
     */
    private double latitude = 0.0, longitude = 0.0;
    /**
     * These defaults match the values onStart writes to preferences when none are stored.
     */
    private String cityName = "", madhab="H";
    private int method = 0;
    private Context context;
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so the number of loaded ads carries over to new instances of this fragment for the
     * life of the process and keeps deciding which loads are shown.
     */
    private static int adsCount = 0;

    public PrayerTimeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_prayer_time, container, false);

        getActivity().setTitle("Prayer Time");

        // Kept for the location service lookup and the ad load, both of which run after this
        // method returns.
        context = layoutInflater.getContext();
        setHasOptionsMenu(true);

        initializeFindViewById(rootView);
        onClick();

        // The ad is requested only from inside this callback, so loading never begins before the
        // SDK reports that initialization is complete.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                if (euConsent) {
                    createPersonalAD();
                } else {
                    createNonPersonalAD();
                }
            }
        });

        return rootView;
    }

    private void setPrayerTime() {
        // Returns before touching any view until a location has been loaded, so the refresh prompt
        // stays in place.
        if (latitude == 0) {
            return;
        }

        // Swaps the refresh prompt for the results once a location exists.
        refreshLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        Coordinates coordinates = new Coordinates(latitude, longitude);
        MyPrayerTime myPrayerTime = new MyPrayerTime(coordinates, madhab, method);

        // "hh" with "aa" gives 12 hour times such as "05:07 PM"; Locale.US keeps English AM/PM
        // markers whatever the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa", Locale.US);

        fajrTV.setText(simpleDateFormat.format(myPrayerTime.fajr));
        sunriseTV.setText(simpleDateFormat.format(myPrayerTime.sunrise));
        dhuhrTV.setText(simpleDateFormat.format(myPrayerTime.dhuhr));
        asrTV.setText(simpleDateFormat.format(myPrayerTime.asr));
        maghribTV.setText(simpleDateFormat.format(myPrayerTime.maghrib));
        ishaTV.setText(simpleDateFormat.format(myPrayerTime.isha));

        cityTV.setText(cityName);

        SimpleDateFormat dateSimpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        // Date and weekday come from the device clock at the moment of display, not from
        // MyPrayerTime.
        dateTV.setText(dateSimpleDateFormat.format(new Date()));

        SimpleDateFormat daySimpleDateFormat = new SimpleDateFormat("EEEE", Locale.US);
        // Produces text such as "Today / Friday".
        dayTV.setText("Today / " + daySimpleDateFormat.format(new Date()));
    }

    private void initializeFindViewById(@NonNull View view) {
        fajrTV = view.findViewById(R.id.fajrTV_id);
        dhuhrTV = view.findViewById(R.id.dhuhrTV_id);
        sunriseTV = view.findViewById(R.id.sunRiseTV_id);
        asrTV = view.findViewById(R.id.asrTV_id);
        maghribTV = view.findViewById(R.id.maghribTV_id);
        ishaTV = view.findViewById(R.id.ishaTV_id);
        dayTV = view.findViewById(R.id.date_id);
        dateTV = view.findViewById(R.id.date_time_id);
        cityTV = view.findViewById(R.id.city_id);
        scrollView = view.findViewById(R.id.prayerTime_SV);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshBT = view.findViewById(R.id.refresh_button);
    }

    private void onClick() {
        refreshBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reruns the whole onStart flow, so stored values are reloaded or the permission
                // and location path is tried again.
                onStart();
            }
        });
    }

    @SuppressLint("LongLogTag")
    private void checkLocationPermission() {
        Log.d("LOCATION", "checkPermission");

        // True after the user has declined once without blocking further prompts; a dialog then
        // explains the need before asking again, and cancel only closes it, while on the first
        // request the system prompt appears directly.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Log.d("LOCATION", "if");

            new AlertDialog.Builder(getActivity())
                    .setTitle("Permission Needed")
                    .setMessage("Location permission is must needed to calculate your local Prayer Times.")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION);
                            Log.d("LOCATION", "dialog");
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION);
        }
    }

    @SuppressLint("LongLogTag")
    private void setCityLatLong() {
        // Without the grant this method does nothing; onStart checks the grant before calling it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getLastKnownLocation can return null when no fix is cached. The resulting exception
            // is caught below, shows a toast and saves nothing.
            @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            try {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Reverse geocoding blocks the calling thread, which is the main thread when this
                // is reached from onStart.
                cityName = hereLocation(latitude, longitude);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Location Not Found!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Written only for a found location. Once stored, the keys make onStart skip the
            // permission and location path.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("prayer", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Coordinates are stored as strings and parsed back with Double.parseDouble in
            // onStart.
            editor.putString("lat", String.valueOf(latitude));
            editor.putString("long", String.valueOf(longitude));
            editor.putString("city", cityName);
            editor.commit();

            setPrayerTime();
        }
    }

    public String hereLocation(double lat, double lon) {
        String cityName = "";
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

        try {
            // Blocking lookup that asks for at most one result. On IOException or without a
            // locality the city stays "".
            List<Address> addressList = geocoder.getFromLocation(lat, lon, 1);
            // An empty list or a missing locality leaves the empty result, which onStart treats as
            // a reason to retry the lookup later.
            if (addressList.size() > 0 && addressList.get(0).getLocality() != null) {
                cityName = addressList.get(0).getLocality();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return cityName;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Adds the refresh item that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returning true marks the refresh item as handled, so the superclass never sees it.
        if (item.getItemId() == R.id.menu_refresh ){
            onStart();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onStart() {

        super.onStart();
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("prayer", Context.MODE_PRIVATE);

        // Stored values are used only when both keys exist; if either is missing, both are reset
        // to "H" and 0, overwriting the one that was present, and the fields keep their matching
        // initial values.
        if (sharedPreferences.contains("madhab") && sharedPreferences.contains("prayerMethod")) {
            madhab = sharedPreferences.getString("madhab", "H");
            method = sharedPreferences.getInt("prayerMethod", 0);
            Log.d("LOCATION", "onStart: save");
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("madhab", "H");
            editor.putInt("prayerMethod", 0);
            editor.commit();
            Log.d("LOCATION", "onStart: not save");

        }

        // Coordinates need both keys; the city is read separately and falls back to an empty
        // string.
        if (sharedPreferences.contains("lat") && sharedPreferences.contains("long")) {
            latitude = Double.parseDouble(sharedPreferences.getString("lat", "0.0"));
            longitude = Double.parseDouble(sharedPreferences.getString("long", "0.0"));
            cityName = sharedPreferences.getString("city", "");

            // Retries the reverse geocode when an earlier lookup left the city empty, and shows
            // and saves the result.
            if (cityName.equals("")) {
                cityName = hereLocation(latitude, longitude);
                sharedPreferences.edit().putString("city", cityName).commit();
            }

            setPrayerTime();
            Log.d("LOCATION","onStart: Long = " + longitude);
        } else {

            // With the grant already given, the location is read now; otherwise the request path
            // runs and this call ends without coordinates.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.d("LOCATION", "onStart: if");

                setCityLatLong();
            } else {
                // Only asks for the permission; onStart does not wait for the answer, so latitude
                // keeps its value and setPrayerTime is not reached in this call.
                checkLocationPermission();
                Log.d("LOCATION", "onStart: else");
            }
            Log.d("LOCATION","onStart: Lat = " + latitude);
        }

    }

    /**
     * Plain request with no extras.
     */
    private void createPersonalAD() {
        AdRequest adRequest = new AdRequest.Builder().build();
        createInterstitialAD(adRequest);

    }

    private void createNonPersonalAD() {
        Bundle extras = new Bundle();
        // Puts this flag into an extras bundle attached for the AdMob adapter; apart from that the
        // request matches the personalised one.
        extras.putInt("rdp",1);

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        createInterstitialAD(adRequest);
    }

    private void createInterstitialAD(AdRequest adRequest) {
        // Loading is asynchronous; one of the callbacks below runs later, on success or on
        // failure.
        InterstitialAd.load(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.d("Admob", "onAdLoaded");
                // With adsCount 0 the ad is shown and with 1 it is not; from 2 on only multiples
                // of 3 are shown, so of the first seven loads the ones at counts 0, 3 and 6
                // appear. The counter grows on every load, shown or not.
                if (adsCount < 2) {
                    if (adsCount % 2 == 0) {
                        mInterstitialAd.show(getActivity());
                        Log.d("Admob", "adsCount = " + adsCount);
                    }
                } else {
                    if (adsCount % 3 == 0) {
                        mInterstitialAd.show(getActivity());
                        Log.d("Admob", "adsCount = " + adsCount);
                    }
                }
                adsCount++;
                Log.d("Admob", "adsCount = " + adsCount);

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("Admob", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("Admob", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("Admob", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("Admob", loadAdError.getMessage());
                // Clears any earlier loaded ad, so a failed load leaves no ad reference behind.
                mInterstitialAd = null;
            }
        });
    }

}
