/*
 * Shows three language options with the stored choice pre-checked and hands saving to
 * ActionClickListener2 mode 20. The stored code is read from the language_code key of the private
 * language_pref preferences.
 */
package com.fennotro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CompoundButton;

import app.ui.ActionClickListener2;
import base.ActivityBase;

/**
 * Language choice: English, Hindi or Marathi (the saved choice is checked); saving stores it in language_pref,
 * applies it and returns RESULT_OK to the caller (ActionClickListener2 mode 20).
 */
public class ChooseLanguage extends ActivityBase {

    /**
     * These are public and assigned only in onCreate, so they are null before it runs.
     */
    public CompoundButton englishButton, hindiButton, marathiButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        englishButton = findViewById(R.id.englishButton);
        hindiButton = findViewById(R.id.hindiButton);
        marathiButton = findViewById(R.id.marathiButton);

        SharedPreferences prefs = getSharedPreferences("language_pref", MODE_PRIVATE);
        // With nothing saved, the code defaults to "en".
        String languageCode = prefs.getString("language_code", "en");
        if (languageCode.equals("hi")) {
            hindiButton.setChecked(true);
        } else if (languageCode.equals("mr")) {
            marathiButton.setChecked(true);
        } else {
            // Any code other than "hi" or "mr", including "en", checks English.
            englishButton.setChecked(true);
        }

        Button saveButton = findViewById(R.id.saveLanguageButton);
        saveButton.setOnClickListener(new ActionClickListener2(this, 20));
    }
}
