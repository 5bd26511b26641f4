/*
 * Collects a customer's bank account details, either blank or prefilled from a BankAccount passed
 * in for editing, checks them field by field and posts them to ApiUrls.SAVE_CUSTOMER_BANK.
 * onCreate wires the inputs and reads the intent extras. It also requests ApiUrls.BANKS through a
 * ScreenCallback owned by this screen. onAddClick validates in a fixed order and, only when every
 * check passes, builds the encoded form and sets requestState before sending. onResponse acts only
 * on the save's reply: it shows a message and, on the success code, returns result -1 to the
 * caller and closes.
 */
package com.fennotro.settings;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.BankAccount;
import app.adapter.PickListEntry;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import app.ui.ActionClickListener2;

import app.ui.settings.SwitchableArrayAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.R;
import com.fennotro.add_money.FundRequest;

import base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

import util.DateUtils;

import event.ScreenCallback;

public class AddBank extends ActivityBase implements ResponseListener {

    public TextView selectedBankView;
    public AutoCompleteTextView bankNameInput;
    public TextInputEditText accountHolderInput;
    public TextInputEditText accountNumberInput;
    public AutoCompleteTextView accountTypeInput;
    public TextInputEditText ifscInput;
    public TextInputEditText branchInput;
    public TextInputEditText mobileInput;
    public Button submitButton;

    /**
     * Both come from intent extras in onCreate. isEdit switches the messages and adds the record
     * id to the save; isFundRequest picks the Intent class handed back with the result.
     */
    public Boolean isEdit = false, isFundRequest = false;
    /**
     * Server id of the account being edited, sent as "id" only when isEdit is true and left empty
     * for a new account.
     */
    public String bankId = "";

    /**
     * Passed to PickListEntry.validateBankSelection along with the chosen bank id and the typed
     * name; onAddClick rejects the bank when that check fails.
     */
    public ArrayList bankList = new ArrayList<>();
    /**
     * Set to submittingState only in onAddClick, just before the save request. onResponse
     * ignores every response while it holds any other value.
     */
    public Integer requestState = 0;
    public final Integer submittingState = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);

        getSupportActionBar().setTitle(R.string.add_bank);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        selectedBankView = findViewById(R.id.selectedBankView);
        bankNameInput = findViewById(R.id.bankNameInput);
        accountHolderInput = findViewById(R.id.accountHolderInput);
        accountNumberInput = findViewById(R.id.accountNumberInput);
        ifscInput = findViewById(R.id.ifscInput);
        branchInput = findViewById(R.id.branchInput);
        mobileInput = findViewById(R.id.mobileInput);
        submitButton = findViewById(R.id.submitButton);

        accountTypeInput = findViewById(R.id.accountTypeInput);
        accountTypeInput.setOnClickListener(new ActionClickListener2(this, 12));

        // Upper-cases IFSC input and caps it at 11 characters, the exact length onAddClick
        // requires, so typing cannot overshoot but can still fall short.
        ifscInput.setFilters(new InputFilter[] {
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(11)
        });

        ArrayList accountType = new ArrayList<>();
        accountType.add(getResources().getString(R.string.saving_ac));
        accountType.add(getResources().getString(R.string.current_ac));
        // Offers exactly two types, saving and current; onAddClick maps the chosen label back to a
        // code by comparing against the same string resources.
        SwitchableArrayAdapter accountTypeAdapter = new SwitchableArrayAdapter(AddBank.this, R.layout.view_spinner, R.id.lblCategory, accountType, 0);
        accountTypeInput.setAdapter(accountTypeAdapter);

        Intent intent = getIntent();
        // The fund request extra is checked first, so an intent that carries it never prefills
        // edit data, even if isEdit and Bank are also present.
        if (intent.hasExtra("isFundRequest")) {
            isFundRequest = intent.getBooleanExtra("isFundRequest", false);
        } else if (intent.hasExtra("isEdit") && intent.hasExtra("Bank")) {
            isEdit = intent.getBooleanExtra("isEdit", false);
            BankAccount bankAccount = (BankAccount)intent.getSerializableExtra("Bank");
            bankId = bankAccount.id;
            // selectedBankView holds the bank's id, not its name; onAddClick sends this text as
            // bank_id and treats "0" as no bank chosen.
            selectedBankView.setText(bankAccount.bankId);
            bankNameInput.setText(bankAccount.bankName);
            accountHolderInput.setText(bankAccount.accountHolderName);
            accountNumberInput.setText(bankAccount.accountNumber);
            ifscInput.setText(bankAccount.ifsc);
            branchInput.setText(bankAccount.branch);
            mobileInput.setText(bankAccount.mobileNumber);
            // Code "1" shows the saving label, and a value that passes DateUtils.matches(2, ...)
            // shows current. Any other value leaves the field blank, so the user must pick a type
            // before saving.
            if (bankAccount.accountType.equals(String.valueOf(1))) {
                accountTypeInput.setText(R.string.saving_ac);
            } else if (DateUtils.matches(2, bankAccount.accountType)) {
                accountTypeInput.setText(R.string.current_ac);
            }

            submitButton.setText(R.string.update);
        }

        // Empty body: the bank list request sends no parameters.
        HashMap<String, String> detail = new HashMap<>();
        // The bank list response goes to this separate callback, not to onResponse.
        ScreenCallback bankListCallback = new ScreenCallback(1, false);
        bankListCallback.owner = this;
        new ApiRequest(AddBank.this, AddBank.this, ApiUrls.BANKS, detail, bankListCallback, Boolean.TRUE).send();

        ViewUtils.addClickEffect(submitButton);
    }

    @Override
    public final boolean onSupportNavigateUp(){
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            // Replies that arrive before any save was started are dropped here. requestState is
            // never reset after a save, so every later reply is treated as a save reply.
            if (requestState.compareTo(submittingState) == 0) {
                // Success path: show the edit or add message, return result -1
                // (Activity.RESULT_OK) so the launching screen can react, then close.
                if (DateUtils.matches(1, response)) {
                    if (isEdit) {
                        AppUtils.showMessage(AddBank.this, getResources().getString(R.string.bank_details_updated));
                    } else {
                        AppUtils.showMessage(AddBank.this, getResources().getString(R.string.bank_details_submitted));
                    }

                    Integer resultCode;
                    Intent intent;
                    // The returned Intent names the screen of each flow; both branches use the
                    // same result code.
                    if (isFundRequest) {
                        resultCode = -1;
                        intent = new Intent(AddBank.this, FundRequest.class);
                    } else {
                        resultCode = -1;
                        intent = new Intent(AddBank.this, CustomerBanks.class);
                    }
                    setResult(resultCode, intent);
                    finish();
                } else if (DateUtils.matches(2, response)) {
                    if (isEdit) {
                        AppUtils.showMessage(AddBank.this, getResources().getString(R.string.bank_detail_not_updated_please_try_again));
                    } else {
                        AppUtils.showMessage(AddBank.this, getResources().getString(R.string.bank_detail_not_submitted_please_try_again));
                    }
                }
            }
        }
    }

    public void onAddClick(View view) {
        // flag becomes true only in the final else, so each tap reports just the first failing
        // check in this order.
        Boolean flag = false;
        View focusView = null;
        // Bank text "0" means no bank picked yet. The error is shown on the name field, because
        // selectedBankView is a plain TextView.
        if (DateUtils.textEquals(selectedBankView, "0")) {
            flag = false;
            bankNameInput.setError(getResources().getString(R.string.select_bank_name));
            focusView = bankNameInput;
            focusView.requestFocus();
        } else if (!PickListEntry.validateBankSelection(selectedBankView.getText().toString().trim(), bankNameInput.getText().toString().trim(), bankList)) {
            flag = false;
            bankNameInput.setError(getResources().getString(R.string.invalid_bank_name));
            focusView = bankNameInput;
            focusView.requestFocus();
        } else if (DateUtils.textEquals(accountHolderInput, "")) {
            flag = false;
            accountHolderInput.setError(getResources().getString(R.string.enter_account_holder_name));
            focusView = accountHolderInput;
            focusView.requestFocus();
        } else if (DateUtils.textEquals(accountNumberInput, "")) {
            flag = false;
            accountNumberInput.setError(getResources().getString(R.string.enter_account_number));
            focusView = accountNumberInput;
            focusView.requestFocus();
        } else if (accountTypeInput.getText().toString().trim().equals("")) {
            flag = false;
            AppUtils.showMessage(AddBank.this, getResources().getString(R.string.select_account_type));
        } else if (DateUtils.textEquals(ifscInput, "")) {
            flag = false;
            ifscInput.setError(getResources().getString(R.string.enter_ifsc_code));
            focusView = ifscInput;
            focusView.requestFocus();
        } else if (ifscInput.getText().toString().trim().length() != 11) {
            flag = false;
            ifscInput.setError(getResources().getString(R.string.enter_valid_ifsc_code));
            focusView = ifscInput;
            focusView.requestFocus();
        } else if (DateUtils.textEquals(branchInput, "")) {
            flag = false;
            branchInput.setError(getResources().getString(R.string.enter_branch_name));
            focusView = branchInput;
            focusView.requestFocus();
        } else if (DateUtils.textEquals(mobileInput, "")) {
            flag = false;
            mobileInput.setError(getResources().getString(R.string.enter_mobile_number));
            focusView = mobileInput;
            focusView.requestFocus();
        } else if (mobileInput.getText().toString().trim().length() != 10 || !AppUtils.isValidMobile(mobileInput.getText().toString().trim())) {
            flag = false;
            mobileInput.setError(getResources().getString(R.string.enter_valid_mobile_number));
            focusView = mobileInput;
            focusView.requestFocus();
        } else {
            flag = true;
        }

        if (flag) {
            HashMap<String, String> postData = new HashMap<>();
            // bank_id is taken from the id text in selectedBankView and encoded with
            // AppUtils.encode, like the account type and id below.
            postData.put("bank_id", AppUtils.encode(selectedBankView.getText().toString().trim()));
            DateUtils.putText(accountHolderInput, postData, "ac_holder_name");
            DateUtils.putText(accountNumberInput, postData, "account_number");
            // Account type code: 1 = saving, 2 = current, 0 = none
            String accountType = "0";
            String type = accountTypeInput.getText().toString().trim();
            if (type.equals(getResources().getString(R.string.saving_ac))) {
                accountType = String.valueOf(1);
            } else if (type.equals(getResources().getString(R.string.current_ac))) {
                accountType = String.valueOf(2);
            }
            postData.put("ac_type", AppUtils.encode(accountType));
            DateUtils.putText(ifscInput, postData, "ifsc");
            DateUtils.putText(branchInput, postData, "branch");
            DateUtils.putText(mobileInput, postData, "mobile_number");
            // Only edits carry the record id; a new account is posted without it.
            if (isEdit) {
                postData.put("id", AppUtils.encode(bankId));
            }
            // Set before send so that onResponse's state check accepts the save reply.
            requestState = submittingState;
            new ApiRequest(AddBank.this, AddBank.this, ApiUrls.SAVE_CUSTOMER_BANK, postData, AddBank.this, Boolean.TRUE).send();
        }
    }
}
