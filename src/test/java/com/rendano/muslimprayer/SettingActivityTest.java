/*
 * Checks the settings screen end to end: its two spinners, the defaults it writes on first open,
 * saving each selection to the "prayer" preferences file and restoring it in a new instance.
 */
package com.rendano.muslimprayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import com.rendano.muslimprayer.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void spinnersFilledDefaultsSeededChoicesSavedAndRestored() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("prayer", Context.MODE_PRIVATE);
        Spinner madhab = activity.findViewById(R.id.spMadhab);
        Spinner method = activity.findViewById(R.id.spPrayerMethod);
        assertEquals("Shafi", madhab.getItemAtPosition(1));
        // Eleven methods, so valid positions run from 0 to 10.
        assertEquals(11, method.getCount());
        // Opening the screen alone stores madhab H and method 0.
        assertEquals("H", prefs.getString("madhab", null));
        assertEquals(0, prefs.getInt("prayerMethod", -1));

        madhab.setSelection(1);
        method.setSelection(3);
        // Spinner selection listeners are posted to the main looper, so it must be idled before
        // the saved values change.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1, Shafi, is saved as S.
        assertEquals("S", prefs.getString("madhab", null));
        assertEquals(3, prefs.getInt("prayerMethod", -1));

        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(1, ((Spinner) reopened.findViewById(R.id.spMadhab)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) reopened.findViewById(R.id.spPrayerMethod)).getSelectedItemPosition());
        // The home (up) button finishes the activity.
        shadowOf(reopened).clickMenuItem(android.R.id.home);
        assertTrue(reopened.isFinishing());
    }
}
