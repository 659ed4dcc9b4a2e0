/*
 * Checks MyPrayerTime against times computed directly with the adhan library for Dhaka today. Each
 * method position must give the same Fajr and Isha as the matching library method, and madhab "H"
 * must move only Asr later.
 */
package com.rendano.muslimprayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.rendano.muslimprayer.model.MyPrayerTime;

import org.junit.Test;

import java.util.Date;

public class MyPrayerTimeTest {

    private final Coordinates dhaka = new Coordinates(23.8103, 90.4125);

    @Test
    public void eachMethodPositionComputesWithItsMethodAndOthersWithMuslimWorldLeague() {
        // Parallel to positions: index i pairs a position with the method it should select.
        // Positions 10 and 6 both expect Kuwait, and 11 and -1, which lie outside the settings
        // spinner's eleven entries, expect Muslim World League.
        CalculationMethod[] methods = {CalculationMethod.MUSLIM_WORLD_LEAGUE, CalculationMethod.EGYPTIAN,
                CalculationMethod.KARACHI, CalculationMethod.UMM_AL_QURA, CalculationMethod.DUBAI,
                CalculationMethod.QATAR, CalculationMethod.KUWAIT, CalculationMethod.MOON_SIGHTING_COMMITTEE,
                CalculationMethod.SINGAPORE, CalculationMethod.NORTH_AMERICA, CalculationMethod.KUWAIT,
                CalculationMethod.MUSLIM_WORLD_LEAGUE, CalculationMethod.MUSLIM_WORLD_LEAGUE};
        int[] positions = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, -1};
        for (int i = 0; i < methods.length; i++) {
            CalculationParameters params = methods[i].getParameters();
            PrayerTimes expected = new PrayerTimes(dhaka, DateComponents.from(new Date()), params);
            MyPrayerTime actual = new MyPrayerTime(dhaka, "S", positions[i]);
            // Only Fajr and Isha are compared, the two times set by each method's twilight angles;
            // the message names the position so a failure shows which one.
            assertEquals("method " + positions[i], expected.fajr.toString(), actual.fajr.toString());
            assertEquals("method " + positions[i], expected.isha.toString(), actual.isha.toString());
        }
    }

    @Test
    public void hanafiDelaysAsrAndAnyOtherMadhabKeepsTheMethods() {
        MyPrayerTime hanafi = new MyPrayerTime(dhaka, "H", 0);
        MyPrayerTime shafi = new MyPrayerTime(dhaka, "S", 0);
        assertTrue(hanafi.asr.after(shafi.asr));
        assertEquals(shafi.fajr.toString(), hanafi.fajr.toString());
        // An empty madhab string gives the same Asr as "S".
        assertEquals(shafi.asr.toString(), new MyPrayerTime(dhaka, "", 0).asr.toString());
    }
}
