/*
 * Both requests reply through onResponse. requestType says which one is outstanding and is set
 * just before each send. The details reply fills the form, and an update reply matching 1 copies
 * the names and email into AppUtils.customer and closes the screen. photoPath is filled only by
 * the camera result and is read by save.
 */
package com.fennotro.profile;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.ui.ActionClickListener2;
import base.ActivityBase;
import util.DateUtils;

/**
 * Profile screen: loads the retailer's details (PROFILE_DETAILS), lets the name, email and date of
 * birth (date picker, dd/MM/yyyy) be edited and saved (UPDATE_PROFILE), and takes a profile
 * photo with PhotoCameraActivity, which returns its file under "file_path"; the photo is saved with
 * the update (image: the file's bytes in Base64).
 */
public class Profile extends ActivityBase implements ResponseListener {

    /** Request code of the date picker of the birth date field. */
    public static int dateRequestCode = 1001;
    /** Request code of PhotoCameraActivity. */
    public static final int photoRequestCode = 1002;

    public EditText firstNameInput, lastNameInput, emailInput, dobInput;
    public TextView mobileView;
    public ImageView profileImage;
    public Button photoButton, saveButton;
    /** The photo taken or picked since the screen opened, or null. */
    public String photoPath;

    /**
     * Compared with equals, not ==, because these are Integer objects.
     */
    public Integer requestType = 0;
    public final Integer requestTypeDetails = 1, requestTypeUpdate = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        firstNameInput = findViewById(R.id.firstNameInput);
        lastNameInput = findViewById(R.id.lastNameInput);
        emailInput = findViewById(R.id.emailInput);
        dobInput = findViewById(R.id.dobInput);
        mobileView = findViewById(R.id.mobileView);
        profileImage = findViewById(R.id.profileImage);
        photoButton = findViewById(R.id.photoButton);
        saveButton = findViewById(R.id.saveButton);

        dobInput.setOnClickListener(new ActionClickListener2(this, 9));
        photoButton.setOnClickListener(v -> startActivityForResult(new Intent(this, PhotoCameraActivity.class), photoRequestCode));
        saveButton.setOnClickListener(v -> save());

        requestType = requestTypeDetails;
        new ApiRequest(this, this, ApiUrls.PROFILE_DETAILS, new HashMap<>(), this, true).send();
    }

    public void save() {
        // An empty first name stops the save with an error. The other fields may be sent empty.
        if (DateUtils.textEquals(firstNameInput, "")) {
            firstNameInput.setError(getString(R.string.please_enter_first_name));
            firstNameInput.requestFocus();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("first_name", AppUtils.encode(firstNameInput.getText().toString().trim()));
        params.put("last_name", AppUtils.encode(lastNameInput.getText().toString().trim()));
        params.put("email", AppUtils.encode(emailInput.getText().toString().trim()));
        params.put("dob", AppUtils.encode(dobInput.getText().toString().trim()));
        // With no new photo, no image parameter is sent at all.
        if (photoPath != null) {
            try {
                // The whole file is read into memory and Base64-encoded before AppUtils.encode.
                // Base64 is 4/3 the size, so a 3 MB photo becomes about 4 MB of text.
                params.put("image", AppUtils.encode(Base64.getEncoder().encodeToString(Files.readAllBytes(new File(photoPath).toPath()))));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Set just before the send so the reply is read as an update reply.
        requestType = requestTypeUpdate;
        new ApiRequest(this, this, ApiUrls.UPDATE_PROFILE, params, this, true).send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or a result without file_path keeps any earlier photo.
        if (requestCode == photoRequestCode && resultCode == RESULT_OK && data != null && data.hasExtra("file_path")) {
            photoPath = data.getStringExtra("file_path");
            // The full file is decoded for the preview.
            profileImage.setImageBitmap(BitmapFactory.decodeFile(photoPath));
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // A null reply is dropped as well as an error.
        if (isError || response == null) {
            return;
        }
        if (requestType.equals(requestTypeDetails)) {
            try {
                JSONObject details = new JSONObject(response);
                // first_name, last_name and mobile use getString, so a missing one throws and
                // leaves the fields after it empty. email and dob use optString, which gives ""
                // instead of throwing.
                firstNameInput.setText(details.getString("first_name"));
                lastNameInput.setText(details.getString("last_name"));
                mobileView.setText(details.getString("mobile"));
                emailInput.setText(details.optString("email"));
                dobInput.setText(details.optString("dob"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (DateUtils.matches(1, response)) {
            // The shared customer gets the new names and email so other screens show them without
            // a reload. The dob and photo are not copied.
            if (AppUtils.customer != null) {
                AppUtils.customer.firstName = firstNameInput.getText().toString().trim();
                AppUtils.customer.lastName = lastNameInput.getText().toString().trim();
                AppUtils.customer.email = emailInput.getText().toString().trim();
            }
            AppUtils.showMessage(this, getString(R.string.profile_updated));
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Returns true directly, where the other screens return the superclass result.
        return true;
    }
}
