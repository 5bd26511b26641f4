package com.fennotro.settings;

import app.adapter.ViewUtils;

import app.ui.settings.HelpLauncherListener;

import android.os.Bundle;
import android.widget.FrameLayout;

import g.i_2;

/**
 * Support screen with two contact cards. Listener mode 0 is for WhatsApp and mode 1 is for
 * calling.
 */
public class Help extends i_2 {

    public FrameLayout cvWhatsapp;
    public FrameLayout cvCall;

    @Override
    public final boolean o() {
        onBackPressed();
        return super.o();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState2) {
        super.onCreate(savedInstanceState2);
        setContentView(R.layout.activity_help);
        m().r(R.string.help);
        m().m(true);
        m().p();

        cvWhatsapp = (FrameLayout)findViewById(R.id.cvWhatsapp);
        cvCall = (FrameLayout)findViewById(R.id.cvCall);

        // The cards differ only in the mode passed to the shared listener.
        cvWhatsapp.setOnClickListener(new HelpLauncherListener(Help.this, 0));
        cvCall.setOnClickListener(new HelpLauncherListener(Help.this, 1));

        ViewUtils.applyTheme(cvWhatsapp, cvCall);
    }
}
