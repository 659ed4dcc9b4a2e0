/*
 * Lets the user pick a madhab and a prayer calculation method from two spinners and saves each
 * choice in the private "prayer" preferences, which the prayer time screen also reads. The madhab
 * is stored as the string "H" for spinner position 0 or "S" for position 1, and the method as the
 * raw spinner position. On create the spinners are filled from array resources, defaults are
 * written for missing keys, and stored values are applied to the spinners. Only after that are the
 * listeners attached that write each new selection with a blocking commit.
 */
package com.rendano.muslimprayer.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.rendano.muslimprayer.R;

public class SettingActivity extends AppCompatActivity {

    private Spinner madhabSP;
    private Spinner prayerMethodSP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        getSupportActionBar().setTitle("Setting");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        madhabSP = findViewById(R.id.spMadhab);
        prayerMethodSP = findViewById(R.id.spPrayerMethod);

        ArrayAdapter<CharSequence> madhabAD = ArrayAdapter.createFromResource(this,
                R.array.madhab_array, android.R.layout.simple_spinner_item);
        madhabAD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        madhabSP.setAdapter(madhabAD);

        ArrayAdapter<CharSequence> prayerMethodAD = ArrayAdapter.createFromResource(this,
                R.array.prayer_calculation_array, android.R.layout.simple_spinner_item);
        prayerMethodAD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        prayerMethodSP.setAdapter(prayerMethodAD);

        final SharedPreferences sharedPreferences = getSharedPreferences("prayer", MODE_PRIVATE);
        // setSpinner applies both stored values at once, so when both keys exist it runs twice
        // with the same result; when a key is missing the spinner keeps its first entry, which
        // matches the default written here ("H" and 0 both mean position 0).
        if (sharedPreferences.contains("madhab")) {
            setSpinner();
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("madhab", "H");
            editor.commit();
        }

        if (sharedPreferences.contains("prayerMethod")) {
            setSpinner();
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("prayerMethod", 0);
            editor.commit();
        }


        madhabSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 maps to "H" and 1 to "S"; any other position writes nothing and
                // leaves the stored value as it was.
                if (i == 1) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("madhab", "S");
                    editor.commit();
                } else if (i == 0) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("madhab", "H");
                    editor.commit();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        prayerMethodSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position itself is the stored method number, so reordering
                // prayer_calculation_array changes which method an already saved number selects.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("prayerMethod", i);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Reads with a default of "S", so any stored madhab other than "H" selects position 1; the
     * stored method number is passed straight to setSelection as a spinner position.
     */
    private void setSpinner() {
        SharedPreferences sharedPreferences = getSharedPreferences("prayer", MODE_PRIVATE);
        if (sharedPreferences.getString("madhab", "S").equals("H")) {
            madhabSP.setSelection(0);
        } else {
            madhabSP.setSelection(1);
        }
        prayerMethodSP.setSelection(sharedPreferences.getInt("prayerMethod", 0));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow enabled in onCreate closes this screen and returns to whatever started it;
        // the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
