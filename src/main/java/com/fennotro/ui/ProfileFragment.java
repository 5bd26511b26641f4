/*
 * Shows the signed-in customer's profile and menu. onCreateView fills the header from
 * AppUtils.customer, which must already be set (HomeFragment sets it from the home details reply).
 * It wires six menu cards to ProfileMenuClickListener with indices 0 to 5. It shows the Refer &
 * Earn card only when the entry with that name in HomeActivity.serviceStatusList is enabled. It
 * then requests profile details, and onResponse writes the returned name and mobile into a second
 * pair of views. context is non-null only between onAttach and onDetach, and replies or image
 * loads outside that window are ignored.
 */
package com.fennotro.ui;

import app.adapter.AppUtils;
import app.adapter.ApiUrls;
import common.ProfileImageCallback;
import app.adapter.ResponseListener;
import app.adapter.ServiceStatus;

import app.ui.MultiModeTask;

import app.ui.listeners.ProfileMenuClickListener;

import app.misc.ActionTask;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;
import androidx.fragment.app.Fragment;

import com.fennotro.HomeActivity;
import com.fennotro.R;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.home.AppConfig;

public class ProfileFragment extends Fragment implements ProfileImageCallback, ResponseListener {

    public ImageView profileImage;
    public Context context;
    public TextView headerNameView, customerIdView, mobileView;
    public RoundRectView referEarnCard;
    public TextView nameView;
    public TextView mobileDisplayView;
    public RoundRectView menuCardOne;
    public RoundRectView menuCardTwo;
    public RoundRectView menuCardFour;
    public RoundRectView menuCardFive;
    public RoundRectView menuCardSix;

    public Integer requestType = 0;
    /**
     * requestType is only ever set to requestTypeLoaded, right before the profile request, so
     * replies are parsed only in that branch.
     */
    public final Integer requestTypeDefault = 1, requestTypeLoaded = 2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        profileImage = view.findViewById(R.id.profileImageView);
        headerNameView = view.findViewById(R.id.headerNameView);
        customerIdView = view.findViewById(R.id.customerIdView);
        mobileView = view.findViewById(R.id.mobileView);
        menuCardOne = view.findViewById(R.id.menuCardOne);
        menuCardTwo = view.findViewById(R.id.menuCardTwo);
        referEarnCard = view.findViewById(R.id.referEarnCard);
        menuCardFour = view.findViewById(R.id.menuCardFour);
        menuCardSix = view.findViewById(R.id.menuCardSix);
        menuCardFive = view.findViewById(R.id.menuCardFive);
        nameView = view.findViewById(R.id.nameView);
        mobileDisplayView = view.findViewById(R.id.mobileDisplayView);

        // Reads AppUtils.customer directly, so this view cannot be built before a customer is
        // stored there.
        String fullName = AppUtils.customer.firstName + " " + AppUtils.customer.lastName;

        headerNameView.setText(fullName);
        customerIdView.setText(AppUtils.customer.displayId);
        mobileView.setText(AppUtils.customer.mobile);

        new ActionTask(requireContext(), requireActivity(), this, false).start();

        menuCardSix.setOnClickListener(new ProfileMenuClickListener(this,0));
        menuCardOne.setOnClickListener(new ProfileMenuClickListener(this,1));
        menuCardTwo.setOnClickListener(new ProfileMenuClickListener(this,2));
        referEarnCard.setOnClickListener(new ProfileMenuClickListener(this,3));
        menuCardFour.setOnClickListener(new ProfileMenuClickListener(this,4));
        menuCardFive.setOnClickListener(new ProfileMenuClickListener(this,5));

        // Stays false when no "Refer & Earn" entry exists, such as before HomeFragment's details
        // reply arrives, so the card is hidden; the first matching entry decides.
        Boolean referEarnStatus = false;
        for (ServiceStatus serviceStatus : (ArrayList<ServiceStatus>) HomeActivity.serviceStatusList) {
            if (serviceStatus.name.equals("Refer & Earn")) {
                referEarnStatus = serviceStatus.status;
                break;
            }
        }

        if (referEarnStatus) {
            referEarnCard.setVisibility(View.VISIBLE);
        } else {
            referEarnCard.setVisibility(View.GONE);
        }

        // Set before send so the reply is routed to the profile-parsing branch.
        requestType = requestTypeLoaded;
        HashMap<String, String> params = new HashMap<>();
        ApiRequest Tr = new ApiRequest(requireContext(), requireActivity(), ApiUrls.PROFILE_DETAILS, params, this, false);
        Tr.send();

        return view;
    }

    @Override
    public void loadProfileImage() {
        if (context != null) {
            // Needs a non-null imagePath; a blank path skips loading.
            if (!AppUtils.customer.imagePath.trim().equals("")) {
                String img = AppConfig.imageBaseUrl + AppUtils.customer.imagePath;
                new MultiModeTask(this, 3).execute(img);
            }
        }
    }

    @Override
    public void onResponse(String outputResponse, boolean isNetworkError) {
        // isNetworkError is not consulted: the reply text is parsed as it is, and any exception,
        // including a missing first_name, last_name or mobile, is caught, leaving both views
        // unchanged.
        if (context != null) {
            if (requestType.compareTo(requestTypeDefault) == 0) {

            } else if (requestType.compareTo(requestTypeLoaded) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(outputResponse);
                    String fName = jsonObject.getString("first_name");
                    String lName = jsonObject.getString("last_name");
                    String mobile = jsonObject.getString("mobile");

                    // Joined with one space, so "Asha" and "" give "Asha ".
                    String fullName = fName + " " + lName;
                    nameView.setText(fullName);
                    mobileDisplayView.setText(mobile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
