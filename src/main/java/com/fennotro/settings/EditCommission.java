/*
 * Edits one package commission row passed in as a StringRecord10 and returns the changed record to
 * the caller. onCreate fills the display fields and radio groups from the record's codes, where
 * "1" and "2" select the first or second option and any other code leaves both unchecked.
 * onOkClick reads the radios back into the same codes and checks the surcharge against the self
 * commission when the types are unchanged. It then normalizes the number and writes the surcharge,
 * types and status into the record before finishing with RESULT_OK. onOkClick relies on the record
 * having arrived in the PackageDetails extra.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.StringRecord10;
import app.adapter.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import base.ActivityBase;

import java.math.BigDecimal;
import java.math.BigInteger;

import util.DateUtils;

public class EditCommission extends ActivityBase {

    public TextInputLayout typeLayout, selfTypeLayout;
    public TextInputEditText commissionInput, surchargeInput;
    public RadioButton typeRadio1, typeRadio2, selfTypeRadio1, selfTypeRadio2, statusRadio1, statusRadio2;
    public Button submitButton;
    /**
     * Set only from the PackageDetails extra; it is changed in place and sent back whole.
     */
    public StringRecord10 packageDetails;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_commission);
        getSupportActionBar().setTitle(R.string.edit_commission);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        selfTypeLayout = findViewById(R.id.selfTypeLayout);
        commissionInput = findViewById(R.id.commissionInput);
        surchargeInput = findViewById(R.id.surchargeInput);
        typeRadio1 = findViewById(R.id.typeRadio1);
        typeRadio2 = findViewById(R.id.typeRadio2);
        selfTypeRadio1 = findViewById(R.id.selfTypeRadio1);
        selfTypeRadio2 = findViewById(R.id.selfTypeRadio2);
        statusRadio1 = findViewById(R.id.statusRadio1);
        statusRadio2 = findViewById(R.id.statusRadio2);
        submitButton = findViewById(R.id.saveButton);
        typeLayout = findViewById(R.id.typeLayout);

        Intent intent = getIntent();
        if (intent.hasExtra("PackageDetails")) {
            packageDetails = (StringRecord10) intent.getSerializableExtra("PackageDetails");

            getSupportActionBar().setTitle(packageDetails.operatorName);

            // selfType picks whether the commission field is labelled as a percentage or a flat
            // amount.
            if (packageDetails.selfType.equals("1")) {
                selfTypeLayout.setHint(getResources().getString(R.string.self_percentage_commission));
            } else if (DateUtils.matches(2, packageDetails.selfType)) {
                selfTypeLayout.setHint(getResources().getString(R.string.self_flat_commission));
            }

            String comission = "";
            // For example, selfCommission "2.5" shows as "2.5 %" for type "1", or as R.string.rs followed
            // by "2.5" for type "2". The field is display only; onOkClick reads selfCommission, not this
            // text.
            if (packageDetails.selfFlatPercent.equals("1")) {
                comission = packageDetails.selfCommission + " %";
            } else if (DateUtils.matches(2, packageDetails.selfFlatPercent)) {
                comission = getResources().getString(R.string.rs) + " " + packageDetails.selfCommission;
            }
            commissionInput.setText(comission);

            //Set surcharge value
            surchargeInput.setText(packageDetails.commissionSurcharge);

            //Set surcharge type value
            if (packageDetails.type.equals("1")) {
                typeRadio1.setChecked(true);
                typeLayout.setHint(getResources().getString(R.string.percentage_surcharge));
            } else if (DateUtils.matches(2, packageDetails.type)) {
                typeRadio2.setChecked(true);
                typeLayout.setHint(getResources().getString(R.string.flat_surcharge));
            }

            //Set self surcharge value
            if (packageDetails.isFlatPercent.equals("1")) {
                selfTypeRadio1.setChecked(true);
            } else if (DateUtils.matches(2, packageDetails.isFlatPercent)) {
                selfTypeRadio2.setChecked(true);
            }

            //Set package status value
            if (packageDetails.status.equals("1")) {
                statusRadio1.setChecked(true);
            } else if (DateUtils.matches(2, packageDetails.status)) {
                statusRadio2.setChecked(true);
            }
        }

        ViewUtils.addClickEffect(submitButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onOkClick(View view) {
        Boolean isAllFilled = false;

        BigDecimal commission, surcharge;
        try {
            // A self commission that is null, empty or not numeric counts as zero, and so does an
            // unparsable surcharge entry below.
            commission = new BigDecimal(packageDetails.selfCommission);
        } catch (Exception e) {
            commission = BigDecimal.ZERO;
        }

        try {
            surcharge = new BigDecimal(surchargeInput.getText().toString().trim());
        } catch (Exception e) {
            surcharge = BigDecimal.ZERO;
        }

        // Code "0" stands for no checked radio in the group.
        String surchargeType = "0";
        if (typeRadio1.isChecked()) {
            surchargeType = "1";
        } else if (typeRadio2.isChecked()) {
            surchargeType = "2";
        }

        String selfSurchargeType = "0";
        if (selfTypeRadio1.isChecked()) {
            selfSurchargeType = "1";
        } else if (selfTypeRadio2.isChecked()) {
            selfSurchargeType = "2";
        }

        // The range check runs only when both chosen types equal the record's selfType and
        // selfFlatPercent; if either differs, any surcharge is accepted.
        if (!packageDetails.selfType.equals(surchargeType) || !packageDetails.selfFlatPercent.equals(selfSurchargeType)) {
            isAllFilled = true;
        } else if (DateUtils.matches(1, surchargeType)) {
            // For a percentage surcharge the value may not exceed the commission: with commission
            // 2.5, a surcharge of 3 compares as 1 and is rejected, while 2.5 passes.
            if (surcharge.compareTo(commission) == 1) {
                surchargeInput.setError(getResources().getString(R.string.please_enter_valid_percentage_surcharge));
                surchargeInput.requestFocus();
            } else {
                isAllFilled = true;
            }
        } else if (DateUtils.matches(2, surchargeType)) {
            // For a flat surcharge the value must be at least the commission: with commission 5, a
            // surcharge of 4 compares as -1 and is rejected, while 5 or 6 pass.
            if (surcharge.compareTo(commission) == -1) {
                surchargeInput.setError(getResources().getString(R.string.please_enter_valid_flate_surcharge));
                surchargeInput.requestFocus();
            } else {
                isAllFilled = true;
            }
        } else {
            // Reached only when no surcharge type radio is checked and the record's selfType is
            // "0", so no range applies.
            isAllFilled = true;
        }

        if (isAllFilled) {
            try {
                surcharge = new BigDecimal(surchargeInput.getText().toString().trim());
            } catch (Exception e) {
                surcharge = BigDecimal.ZERO;
            }

            // Zero of any scale becomes plain 0, and other values lose trailing zeros: "0.00"
            // saves as "0" and "2.50" as "2.5", while "100" strips to 1E+2 but toPlainString still
            // writes "100".
            if (surcharge.signum() == 0) {
                surcharge = new BigDecimal(BigInteger.ZERO, 0);
            } else {
                surcharge = surcharge.stripTrailingZeros();
            }

            packageDetails.commissionSurcharge = surcharge.toPlainString();

            // The radios are read again with the same rules, so the stored codes match the ones
            // validated above.
            if (typeRadio1.isChecked()) {
                surchargeType = "1";
            } else if (typeRadio2.isChecked()) {
                surchargeType = "2";
            }

            packageDetails.type = surchargeType;

            if (selfTypeRadio1.isChecked()) {
                selfSurchargeType = "1";
            } else if (selfTypeRadio2.isChecked()) {
                selfSurchargeType = "2";
            }

            packageDetails.isFlatPercent = selfSurchargeType;

            // Status "0" is stored when neither status radio is checked.
            String status = "0";
            if (statusRadio1.isChecked()) {
                status = "1";
            } else if (statusRadio2.isChecked()) {
                status = "2";
            }

            packageDetails.status = status;

            // The record is returned through setResult. EditPackageDetails takes it under request
            // code 1111 and matches it by detailsId.
            Intent intent = new Intent(EditCommission.this, EditPackageDetails.class);
            intent.putExtra("PackageDetails", packageDetails);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
