/*
 * Lets the user pick a display language. The radio button matching the code stored under
 * "language_code" in the "language_pref" preferences is checked. The submit button is handed to an
 * ActionClickListener together with that preferences object.
 */
package com.fennotro.settings;

import app.adapter.ActionClickListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;

import com.fennotro.R;

import base.ActivityBase;

public class SelectLanguage extends ActivityBase {

    public RadioButton englishRadio, hindiRadio, marathiRadio;
    public Button submitButton;

    /**
     * Empty until a stored code is found; it then holds that code.
     */
    public String languageCode = "";

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_language);
        getSupportActionBar().setTitle(R.string.select_language);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        englishRadio = findViewById(R.id.englishRadio);
        hindiRadio = findViewById(R.id.hindiRadio);
        marathiRadio = findViewById(R.id.marathiRadio);
        submitButton = findViewById(R.id.submitButton);

        SharedPreferences preferences = getSharedPreferences("language_pref", MODE_PRIVATE);
        // With no stored key, or a code other than en, hi or mr, no radio button is checked.
        if (preferences.contains("language_code")) {
            languageCode = preferences.getString("language_code", "en");
            if (languageCode.equals("en")) {
                englishRadio.setChecked(true);
            } else if (languageCode.equals("hi")) {
                hindiRadio.setChecked(true);
            } else if (languageCode.equals("mr")) {
                marathiRadio.setChecked(true);
            }
        }

        // The listener receives the same SharedPreferences instance read above.
        submitButton.setOnClickListener(new ActionClickListener(19, this, preferences));
    }
}
