/*
 * Shows five on/off switches and hides four cards, leaving only the language card visible. Each
 * switch's state lives in its own SharedPreferences file under one boolean key. Each switch starts
 * from its stored value, or on when the key was never written. Only then does each switch get a
 * SettingToggleListener bound to its preference file and a distinct index from 0 to 4. The
 * language card opens the SelectLanguage screen.
 */
package com.fennotro.settings;

import app.ui.settings.SettingToggleListener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import androidx.cardview.widget.CardView;

import com.fennotro.R;

import base.ActivityBase;

public class AppSettings extends ActivityBase {

    public Switch showImageSwitch, fingerprintSwitch, pinSwitch, iftPinSwitch, loginPinSwitch;
    public CardView hiddenCardOne,hiddenCardTwo, hiddenCardThree, hiddenCardFour;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);

        getSupportActionBar().setTitle(R.string.app_settings);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        showImageSwitch = findViewById(R.id.showImageSwitch);
        fingerprintSwitch = findViewById(R.id.fingerprintSwitch);
        pinSwitch = findViewById(R.id.pinSwitch);
        iftPinSwitch = findViewById(R.id.iftPinSwitch);
        loginPinSwitch = findViewById(R.id.loginPinSwitch);

        CardView changeLanguageCard = findViewById(R.id.changeLanguageCard);

        hiddenCardOne = findViewById(R.id.hiddenCardOne);
        hiddenCardTwo = findViewById(R.id.hiddenCardTwo);
        hiddenCardThree = findViewById(R.id.hiddenCardThree);
        hiddenCardFour = findViewById(R.id.hiddenCardFour);

        changeLanguageCard.setVisibility(View.VISIBLE);
        // These four cards are always hidden here; only the language card stays reachable.
        hiddenCardOne.setVisibility(View.GONE);
        hiddenCardTwo.setVisibility(View.GONE);
        hiddenCardThree.setVisibility(View.GONE);
        hiddenCardFour.setVisibility(View.GONE);

        // Mode 0 is Context.MODE_PRIVATE. The default passed to getBoolean is never used, because
        // the key is read only after contains() confirms it exists.
        SharedPreferences imagePreference = getSharedPreferences("image_pref", 0);
        if (imagePreference.contains("show_image")) {
            Boolean image = imagePreference.getBoolean("show_image", false);
            showImageSwitch.setChecked(image);
        } else {
            // A missing key counts as enabled, so when none of the five keys exist, all five
            // switches start on.
            showImageSwitch.setChecked(true);
        }

        SharedPreferences fingerprintPreference = getSharedPreferences("fingerprint_pref", 0);
        if (fingerprintPreference.contains("login_using_fingerprint")) {
            Boolean image = fingerprintPreference.getBoolean("login_using_fingerprint", false);
            fingerprintSwitch.setChecked(image);
        } else {
            fingerprintSwitch.setChecked(true);
        }

        SharedPreferences pinPreference = getSharedPreferences("pin_pref", 0);
        if (pinPreference.contains("validate_pin")) {
            Boolean image = pinPreference.getBoolean("validate_pin", false);
            pinSwitch.setChecked(image);
        } else {
            pinSwitch.setChecked(true);
        }

        SharedPreferences iftPinPreference = getSharedPreferences("ift_pin_pref", 0);
        if (iftPinPreference.contains("ift_pin")) {
            Boolean image = iftPinPreference.getBoolean("ift_pin", false);
            iftPinSwitch.setChecked(image);
        } else {
            iftPinSwitch.setChecked(true);
        }

        SharedPreferences loginPreference = getSharedPreferences("login_pin_pref", 0);
        if (loginPreference.contains("login_pin")) {
            Boolean image = loginPreference.getBoolean("login_pin", false);
            loginPinSwitch.setChecked(image);
        } else {
            loginPinSwitch.setChecked(true);
        }

        // Listeners are attached only after the initial setChecked calls, so restoring saved state
        // does not fire them. Each listener gets the same preference object read above for its
        // switch.
        showImageSwitch.setOnCheckedChangeListener(new SettingToggleListener(this, imagePreference, 0));
        fingerprintSwitch.setOnCheckedChangeListener(new SettingToggleListener(this, fingerprintPreference, 1));
        pinSwitch.setOnCheckedChangeListener(new SettingToggleListener(this, pinPreference, 2));
        iftPinSwitch.setOnCheckedChangeListener(new SettingToggleListener(this, iftPinPreference, 3));
        loginPinSwitch.setOnCheckedChangeListener(new SettingToggleListener(this, loginPreference, 4));
    }

    @Override
    public final boolean onSupportNavigateUp(){
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Opens SelectLanguage on top of this screen without asking for a result.
     */
    public void onChangeLanguageClick(View view) {
        Intent intent = new Intent(AppSettings.this, SelectLanguage.class);
        startActivity(intent);
    }
}
