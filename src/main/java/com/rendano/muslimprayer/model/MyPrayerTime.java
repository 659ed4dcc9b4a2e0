/*
 * Computes one day's prayer times for a location with the Adhan library. The constructor turns an
 * integer method code into calculation parameters, may override their madhab, then builds a
 * PrayerTimes for today's date. It copies the six resulting times into public fields, which are
 * set only there and read directly by callers.
 */
package com.rendano.muslimprayer.model;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.util.Date;

public class MyPrayerTime {

    Coordinates coordinates;
    DateComponents date;
    /**
     * Holds the full library result the public time fields are copied from.
     */
    PrayerTimes prayerTimes;

    public Date fajr;
    public Date sunrise;
    public Date dhuhr;
    public Date asr;
    public Date maghrib;
    public Date isha;

    public MyPrayerTime(Coordinates coordinates, String madhab, int method) {
        this.coordinates = coordinates;
        // The day is fixed by the clock when the object is built, so times for a different day
        // need a new instance.
        this.date = DateComponents.from(new Date());

        CalculationParameters params;
        // Codes outside 0 to 10, such as -1 or 12, reach the final else and get Muslim World
        // League parameters, the same as code 0.
        if (method == 0) {
            params = CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters();
        } else if (method == 1) {
            params = CalculationMethod.EGYPTIAN.getParameters();
        } else if (method == 2) {
            params = CalculationMethod.KARACHI.getParameters();
        } else if (method == 3) {
            params = CalculationMethod.UMM_AL_QURA.getParameters();
        } else if (method == 4) {
            params = CalculationMethod.DUBAI.getParameters();
        } else if (method == 5) {
            params = CalculationMethod.QATAR.getParameters();
        } else if (method == 6) {
            params = CalculationMethod.KUWAIT.getParameters();
        } else if (method == 7) {
            params = CalculationMethod.MOON_SIGHTING_COMMITTEE.getParameters();
        } else if (method == 8) {
            params = CalculationMethod.SINGAPORE.getParameters();
        } else if (method == 9) {
            params = CalculationMethod.NORTH_AMERICA.getParameters();
        } else if (method == 10) {
            params = CalculationMethod.KUWAIT.getParameters();
        } else
            params = CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters();
        // madhab must not be null, since equals is called on it. Only "S" and "H" change the madhab,
        // and any other value keeps the one the chosen method's parameters already hold.
        if (madhab.equals("S"))
            params.madhab = Madhab.SHAFI;
        else if (madhab.equals("H"))
            params.madhab = Madhab.HANAFI;

        // All six times are computed together here from the coordinates, the fixed date and the
        // adjusted parameters.
        prayerTimes = new PrayerTimes(coordinates, date, params);

        this.fajr = prayerTimes.fajr;
        this.sunrise = prayerTimes.sunrise;
        this.dhuhr = prayerTimes.dhuhr;
        this.asr = prayerTimes.asr;
        this.maghrib = prayerTimes.maghrib;
        this.isha = prayerTimes.isha;
    }
}
