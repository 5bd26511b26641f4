/*
 * Help screen with two tappable cards, each wired to HelpLauncherListener with its own mode: 0 for
 * the WhatsApp card and 1 for the call card. The up arrow acts as back.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.ViewUtils;

import app.ui.settings.HelpLauncherListener;

import android.os.Bundle;
import android.widget.FrameLayout;

import base.ActivityBase;

public class Help extends ActivityBase {

    public FrameLayout cvWhatsapp;
    public FrameLayout cvCall;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState2) {
        super.onCreate(savedInstanceState2);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setTitle(R.string.help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        cvWhatsapp = (FrameLayout)findViewById(R.id.cvWhatsapp);
        cvCall = (FrameLayout)findViewById(R.id.cvCall);

        // The two listeners differ only in this number, so each number must stay paired with its
        // card.
        cvWhatsapp.setOnClickListener(new HelpLauncherListener(Help.this, 0));
        cvCall.setOnClickListener(new HelpLauncherListener(Help.this, 1));

        ViewUtils.addClickEffect(cvWhatsapp, cvCall);
    }
}
