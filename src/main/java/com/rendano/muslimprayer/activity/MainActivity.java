/*
 * Shows the prayer-time fragment as the whole window content and adds one Setting menu entry;
 * selecting that entry starts SettingActivity, while any other item is left to the superclass.
 */
package com.rendano.muslimprayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.rendano.muslimprayer.fragment.PrayerTimeFragment;

/**
 * Launcher activity: hosts PrayerTimeFragment and opens SettingActivity from its options menu.
 */
public class MainActivity extends AppCompatActivity {

    private static final int MENU_SETTING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // one only when there is no saved state keeps a single copy on screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PrayerTimeFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTING, Menu.NONE, "Setting");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == MENU_SETTING) {
            startActivity(new Intent(this, SettingActivity.class));
            // Returning true marks the selection as handled.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
