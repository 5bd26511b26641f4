/*
 * Loads support contact details from the support endpoint into text views and lets the user call
 * the listed phone numbers. Each permission request code is tied to one field: 6479 to the first
 * customer number, 6578 to the second, 3678 to the first sales number and 3154 to the second.
 * callWithPermission dials that field at once when CALL_PHONE is already granted. Otherwise it
 * requests the permission with the code, and onRequestPermissionsResult dials the same field once
 * the user grants it. requestState is set before the request so that onResponse accepts the reply.
 */
package com.fennotro.settings;

import androidx.core.content.ContextCompat;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import app.ui.settings.SupportClickListener;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import base.ActivityBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.ActivityCompat;

public class Support extends ActivityBase implements ResponseListener {

    public LinearLayout supportSection, salesSection;
    public TextView customerSupportPhone, customerSupportPhone2, salesPhone, salesPhone2, whatsappSupport, supportEmail, salesEmail, addressText;
    /**
     * Starts at 0 and is set to stateReady in onCreate; onResponse parses only while the two are
     * equal.
     */
    public Integer requestState = 0;

    public static void callWithPermission(Support support, int perm) {
        // Any value other than 0 (PERMISSION_GRANTED) means the call permission is missing.
        if (ContextCompat.checkSelfPermission(support, "android.permission.CALL_PHONE") != 0) {
            String[] perms = {"android.permission.CALL_PHONE"};
            // Both branches send the same request, so the rationale check does not change the
            // outcome; dialing then waits for onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(support, "android.permission.CALL_PHONE")) {
                ActivityCompat.requestPermissions(support, perms, perm);
                return;
            } else {
                ActivityCompat.requestPermissions(support, perms, perm);
                return;
            }
        }
        // Reached only with permission granted; a code matching none of the four dials nothing.
        if (perm == 6479) {
            support.dial(support.customerSupportPhone.getText().toString().trim());
        } else if (perm == 6578) {
            support.dial(support.customerSupportPhone2.getText().toString().trim());
        }

        if (perm == 3678) {
            support.dial(support.salesPhone.getText().toString().trim());
        } else if (perm != 3154) {
        } else {
            support.dial(support.salesPhone2.getText().toString().trim());
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Instance field initialisers run before onCreate, so this is 1 when onCreate reads it despite
     * its position.
     */
    public final Integer stateReady = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support);
        getSupportActionBar().setTitle(R.string.support);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customerSupportPhone = findViewById(R.id.customerSupportPhone);
        customerSupportPhone2 = findViewById(R.id.customerSupportPhone2);

        salesPhone = findViewById(R.id.salesPhone);
        salesPhone2 = findViewById(R.id.salesPhone2);
        whatsappSupport = findViewById(R.id.whatsappSupport);
        supportEmail = findViewById(R.id.supportEmail);
        salesEmail = findViewById(R.id.salesEmail);
        addressText = findViewById(R.id.addressText);

        supportSection = findViewById(R.id.supportSection);
        salesSection = findViewById(R.id.salesSection);

        Intent intent = getIntent();
        // Only the presence of the "email" extra matters, not its value; both phone sections are
        // hidden.
        if (intent.hasExtra("email")) {
            supportSection.setVisibility(View.GONE);
            salesSection.setVisibility(View.GONE);
        }

        customerSupportPhone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        customerSupportPhone2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        salesPhone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        salesPhone2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        whatsappSupport.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Each clickable view gets its own index, 0 to 5, so one listener class can tell the views
        // apart.
        customerSupportPhone.setOnClickListener(new SupportClickListener(this, 0));
        customerSupportPhone2.setOnClickListener(new SupportClickListener(this, 1));
        salesPhone.setOnClickListener(new SupportClickListener(this, 2));
        salesPhone2.setOnClickListener(new SupportClickListener(this, 3));
        whatsappSupport.setOnClickListener(new SupportClickListener(this, 4));
        addressText.setOnClickListener(new SupportClickListener(this, 5));

        // Must be set before send() or onResponse would ignore the reply.
        requestState = stateReady;
        new ApiRequest(this, this, ApiUrls.SUPPORT, new HashMap<>(), this, true).send();

        ViewUtils.addClickEffect(customerSupportPhone, customerSupportPhone2, salesPhone, salesPhone2, whatsappSupport, addressText);
    }

    public final void dial(String str) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The displayed digits get "+91" in front; ACTION_CALL places the call directly, which is
        // why CALL_PHONE is checked before this runs.
        intent.setData(Uri.parse("tel:+91" + str));
        startActivity(intent);
    }

    @Override
    public final void onResponse(String result, boolean isError) {
        if (!isError) {
            if (requestState.compareTo(stateReady) == 0) {
                try {

                    JSONObject object = new JSONObject(result);

                    String customerPhone = "" + object.getString("customer_support");
                    String salesPhone = "" + object.getString("sales_support");
                    String whatsappNumber = object.getString("whatsapp_support");
                    String email = object.getString("support_email");
                    String salesEmail = object.getString("sales_email");
                    String address = object.getString("address");

                    // A comma splits the value across both fields, e.g. "111, 222" gives "111" and
                    // "222"; any numbers after the second are not shown.
                    if (customerPhone.contains(",")) {
                        String[] phone = customerPhone.split(",", -1);
                        customerSupportPhone.setText(phone[0].trim());
                        customerSupportPhone2.setText(phone[1].trim());
                    } else {
                        // Without a comma the second field is left as the layout set it.
                        customerSupportPhone.setText(customerPhone);
                    }

                    if (salesPhone.contains(",")) {
                        String[] phone2 = salesPhone.split(",", -1);
                        // The this. qualifier is needed because the local string salesPhone hides
                        // the field of the same name.
                        this.salesPhone.setText(phone2[0].trim());
                        this.salesPhone2.setText(phone2[1].trim());
                    } else {
                        this.salesPhone.setText(salesPhone);
                    }

                    this.whatsappSupport.setText(whatsappNumber);
                    supportEmail.setText(email);
                    this.salesEmail.setText(salesEmail);
                    addressText.setText(address);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int perm, String[] perms, int[] result) {
        super.onRequestPermissionsResult(perm, perms, result);
        // Follows the same code-to-field mapping as callWithPermission; unknown codes return
        // without a message.
        if (perm != 3154) {
            if (perm != 3678) {
                if (perm != 6479) {
                    if (perm == 6578) {
                        // result[0] == 0 means granted; an empty result array (request cancelled)
                        // or a denial shows the permission_disabled message instead.
                        if (result.length > 0 && result[0] == 0) {
                            String phone2 = customerSupportPhone2.getText().toString().trim();
                            dial(phone2);
                            return;
                        }
                        AppUtils.showMessage(this, getResources().getString(R.string.permission_disabled));
                        return;
                    }
                    return;
                }
                if (result.length > 0 && result[0] == 0) {
                    String phone = customerSupportPhone.getText().toString().trim();
                    dial(phone);
                    return;
                }
                AppUtils.showMessage(this, getResources().getString(R.string.permission_disabled));
                return;
            } else if (result.length <= 0 || result[0] != 0) {
                AppUtils.showMessage(this, getResources().getString(R.string.permission_disabled));
                return;
            } else {
                dial(salesPhone.getText().toString().trim());
                return;
            }
        } else if (result.length <= 0 || result[0] != 0) {
            AppUtils.showMessage(this, getResources().getString(R.string.permission_disabled));
            return;
        } else {
            dial(salesPhone2.getText().toString().trim());
            return;
        }
    }
}
