/*
 * Forwards the mobile number and refer code from its own intent to Registration when the next
 * button is tapped, then closes itself.
 */
package com.fennotro;

import app.adapter.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import base.ActivityBase;

public class MobileNumberVerified extends ActivityBase {

    public String mobileNumber = "", referCode = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_number_verified);

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        ViewUtils.addClickEffect(btnSubmit);

        Intent iin = getIntent();

        // Both extras must be present; otherwise the fields stay empty strings and onNextClick
        // forwards those.
        if(iin.hasExtra("MobileNumber") && iin.hasExtra("ReferCode")) {
            mobileNumber = iin.getStringExtra("MobileNumber");
            referCode = iin.getStringExtra("ReferCode");
        }
    }

    public void onNextClick(View view) {
        Intent i = new Intent(MobileNumberVerified.this, Registration.class);
        i.putExtra("MobileNumber", mobileNumber);
        i.putExtra("ReferCode", referCode);
        startActivity(i);
        finish();
    }
}
