/*
 * Creates or edits a package that has a name and a customer type, posting both to
 * ApiUrls.SAVE_PACKAGE. onCreate fills the form from a StringTriple when both the Package and
 * isEdit extras are present. onAddClick checks the two fields. An edit is submitted straight away
 * through submitPackage, while a new package first shows a confirmation dialog. onResponse turns
 * the reply text into a message and, on success, returns RESULT_OK and closes.
 */
package com.fennotro.settings;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.StringTriple;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import app.ui.settings.SwitchableArrayAdapter;

import dev.shreyaspatil.MaterialDialog.MaterialDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.R;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import listener.DismissClickListener;

import util.DateUtils;

import event.ScreenCallback;

public class CreatePackage extends ActivityBase implements ResponseListener {

    /**
     * Set only when the edit extras arrive: first is sent as package_id, second is the name and
     * third is the customer type code.
     */
    public StringTriple packageData;
    public TextInputEditText packageNameInput;
    public AutoCompleteTextView customerTypeInput;
    public Button submitButton;

    /**
     * Read from the isEdit extra. It switches the title, button text and messages, skips the
     * confirmation dialog and adds package_id to the request.
     */
    public Boolean editing = false;
    public static final int defaultValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_package);

        getSupportActionBar().setTitle(R.string.create_package);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        packageNameInput = findViewById(R.id.packageNameInput);
        customerTypeInput = findViewById(R.id.customerTypeInput);
        submitButton = findViewById(R.id.submitButton);

        // Package names are forced to upper case and limited to 25 characters.
        packageNameInput.setFilters(new InputFilter[] {
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(25)
        });

        ArrayList customerType = new ArrayList<>();
        customerType.add(getResources().getString(R.string.receiver));
        // Receiver is the only customer type offered, so submitPackage sends code 5, or 0 for any
        // text that does not match the label.
        SwitchableArrayAdapter customerTypeAdapter = new SwitchableArrayAdapter(this, R.layout.view_spinner, R.id.lblCategory, customerType, 1);
        customerTypeInput.setAdapter(customerTypeAdapter);

        Intent intent = getIntent();
        // Both extras are needed; with only one of them, the form opens blank in create mode.
        if (intent.hasExtra("Package") && intent.hasExtra("isEdit")) {
            packageData = (StringTriple) intent.getSerializableExtra("Package");
            editing = intent.getBooleanExtra("isEdit", false);
            packageNameInput.setText(packageData.second);

            // Only code "5" prefills the type. Any other code leaves the field blank, which
            // onAddClick then reports as a missing customer type.
            if (packageData.third.equals(String.valueOf(5))) {
                customerTypeInput.setText(R.string.receiver);
            }

            // With isEdit false but Package present, the form is prefilled yet still behaves as a
            // create: it asks for confirmation and sends no package_id.
            if (editing) {
                getSupportActionBar().setTitle(R.string.edit_package);
                submitButton.setText(R.string.save);
            }
        }

        ViewUtils.addClickEffect(submitButton);
    }

    @Override
    public final boolean onSupportNavigateUp(){
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // The reply text alone decides the outcome. It is checked in order against the success
        // code, "2" for failure and a third code for a duplicate name; anything else is ignored.
        if (DateUtils.matches(1, response)) {
            if (editing) {
                AppUtils.showMessage(CreatePackage.this, getResources().getString(R.string.package_updated));
            } else {
                AppUtils.showMessage(CreatePackage.this, getResources().getString(R.string.package_created));
            }

            // RESULT_OK with an Intent naming Packages tells the caller the save went through,
            // just before this screen closes.
            setResult(RESULT_OK, new Intent(CreatePackage.this, Packages.class));
            finish();
        } else if (response.equals((new Integer(2).toString()))) {
            if (editing) {
                AppUtils.showMessage(CreatePackage.this, getResources().getString(R.string.package_not_updated_please_try_again));
            } else {
                AppUtils.showMessage(CreatePackage.this, getResources().getString(R.string.package_not_created_please_try_again));
            }
        } else if (DateUtils.matches(3, response)) {
            AppUtils.showMessage(CreatePackage.this, getResources().getString(R.string.package_same_name_found_try_another_name_ending_with_1_or_2));
        }
    }

    public void onAddClick(View view) {
        Boolean flag = false;
        // Checks stop at the first empty field; flag becomes true only when both fields are
        // filled.
        if (DateUtils.textEquals(packageNameInput, "")) {
            flag = false;
            packageNameInput.setError(getResources().getString(R.string.enter_package_name));
            packageNameInput.requestFocus();
        } else if (customerTypeInput.getText().toString().trim().equals("")) {
            flag = false;
            AppUtils.showMessage(CreatePackage.this, getResources().getString(R.string.select_customer_type));
        } else {
            flag = true;
        }

        if (flag) {
            // Edits go out immediately. New packages wait in a non-cancelable dialog whose Yes
            // button is given a ScreenCallback for this screen and whose No button is given a
            // DismissClickListener.
            if (editing) {
                submitPackage();
            } else {
                MaterialDialog.Builder alert = new MaterialDialog.Builder(CreatePackage.this);
                alert.setTitle(getResources().getString(R.string.create_package));
                alert.setMessage(getResources().getString(R.string.do_you_want_to_submit_package_details));

                alert.setCancelable(false);
                alert.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_input_black_24dp, new ScreenCallback(CreatePackage.this, 9));
                alert.setNegativeButton(getResources().getString(R.string.no), R.drawable.ic_cancel_black_24dp, new DismissClickListener(23));
                alert.build().show();
            }
        }
    }

    /**
     * Builds the form from the current inputs, so it relies on onAddClick's checks having passed.
     * The name goes through DateUtils.putText and the type code through AppUtils.encode.
     */
    public final void submitPackage() {
        HashMap<String, String> postData = new HashMap<>();
        DateUtils.putText(packageNameInput, postData, "package_name");
        String customerType = "0";
        String type = customerTypeInput.getText().toString().trim();
        if (type.equals(getResources().getString(R.string.receiver))) {
            customerType = String.valueOf(5);
        }
        postData.put("customer_type", AppUtils.encode(customerType));
        // package_id is added only when editing; otherwise the request carries just the name and
        // the type.
        if (editing) {
            postData.put("package_id", AppUtils.encode(packageData.first));
        }

        new ApiRequest(CreatePackage.this, CreatePackage.this, ApiUrls.SAVE_PACKAGE, postData, CreatePackage.this, Boolean.TRUE).send();
    }
}
