/*
 * Builds the home screen from two server calls that share one ResponseListener. onResume asks for
 * the wallet balance. onResponse reads the shared requestType field to decide how to parse each
 * reply. A balance reply fills the balance, sale and commission views. If reinitializeUI is still
 * set from onCreateView, it then switches requestType to details, shows the shimmers and requests
 * home details. The details reply stores the customer in AppUtils.customer and rebuilds
 * HomeActivity.serviceStatusList, which drives the service grids, the banking tab and
 * ProfileFragment's Refer & Earn card. It also fills the notification text, banner and slider,
 * then clears reinitializeUI, so details load once per created view while the balance reloads on
 * every resume. Replies are dropped while context is null, that is, outside onAttach to onDetach.
 */
package com.fennotro.ui;

import app.adapter.AppUtils;
import app.adapter.ApiUrls;
import common.CustomerDetails;
import app.adapter.HtmlImageGetter;
import common.NotificationItem;
import common.ProfileImageCallback;
import app.adapter.ResponseListener;
import app.adapter.ServiceStatus;
import app.adapter.ViewUtils;

import app.ui.listeners.HomeActionClickListener;
import app.ui.listeners.HomeBannerLoadTask;
import app.ui.listeners.HomeMenuClickListener;

import app.misc.ActionTask;
import app.misc.TaggedHolder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jama.carouselview.CarouselView;
import com.fennotro.HomeActivity;
import com.fennotro.R;
import com.fennotro.home.MobilePrepaid;
import com.fennotro.home.SelectOperator;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import messaging.TopicSubscribeListener;

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.home.AppConfig;

public class HomeFragment extends Fragment implements ResponseListener, ProfileImageCallback {

    public CardView mainServicesCard;
    public Context context;
    public ImageView avatarView;
    public TextView greetingView;
    public RoundRectView firstActionCard;
    public RoundRectView secondActionCard;
    public GridLayout mainServicesGrid;
    public CarouselView sliderCarousel;
    public TextView notificationView;
    public TextView balanceView;
    public ShimmerFrameLayout mainShimmer;
    public GridLayout secondaryServicesGrid;
    public ShimmerFrameLayout secondaryShimmer;
    public CardView secondaryServicesCard;
    /**
     * Tells onResponse which request a reply belongs to; since it is one field, a reply is parsed
     * as whichever type was set last.
     */
    public Integer requestType = 0;
    public final Integer requestTypeDetails = 1, requestTypeBalance = 2;
    /**
     * True from onCreateView until a details reply is handled; while true, each balance reply
     * chains a home-details request.
     */
    public Boolean reinitializeUI = false;
    public TextView saleView, commissionView;
    /**
     * Holds only notifications whose alert_type is "1"; the same list is published as
     * AppUtils.notifications.
     */
    public ArrayList<NotificationItem> notificationList = new ArrayList<>();
    public RoundRectView thirdActionCard;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that onResponse and loadProfileImage can ignore work arriving after onDetach
        // clears it.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // A fresh view has empty grids, so the next balance reply must also fetch the home
        // details.
        reinitializeUI = true;

        avatarView = view.findViewById(R.id.avatarView);
        greetingView = view.findViewById(R.id.greetingView);
        firstActionCard = view.findViewById(R.id.firstActionCard);
        secondActionCard = view.findViewById(R.id.secondActionCard);
        mainServicesGrid = view.findViewById(R.id.mainServicesGrid);
        sliderCarousel = view.findViewById(R.id.sliderCarousel);
        notificationView = view.findViewById(R.id.notificationView);
        balanceView = view.findViewById(R.id.balanceView);
        mainShimmer = view.findViewById(R.id.mainShimmer);
        secondaryServicesGrid = view.findViewById(R.id.secondaryServicesGrid);
        secondaryShimmer = view.findViewById(R.id.secondaryShimmer);
        mainServicesCard = view.findViewById(R.id.mainServicesCard);
        secondaryServicesCard = view.findViewById(R.id.secondaryServicesCard);
        saleView = view.findViewById(R.id.saleView);
        commissionView = view.findViewById(R.id.commissionView);
        thirdActionCard = view.findViewById(R.id.thirdActionCard);

        // Each card gets its own index into HomeMenuClickListener; 2 is the notification strip.
        firstActionCard.setOnClickListener(new HomeMenuClickListener(this, 0));
        secondActionCard.setOnClickListener(new HomeMenuClickListener(this, 1));
        notificationView.setOnClickListener(new HomeMenuClickListener(this, 2)); // Click on notifications

        notificationView.setSelected(true);

        thirdActionCard.setOnClickListener(new HomeMenuClickListener(this, 3));

        ViewUtils.addClickEffect(notificationView, firstActionCard, secondActionCard, thirdActionCard);

        return view;
    }

    @Override
    public void onResponse(String outputResponse, boolean isNetworkError) {
        // Network errors are ignored: views keep whatever they showed before.
        if (!isNetworkError) {
            if (context != null) {
                if (requestType.compareTo(requestTypeDetails) == 0) {
                    // The grids become visible and the shimmers hide before parsing, so they stay
                    // this way even if parsing fails partway.
                    mainServicesGrid.setVisibility(View.VISIBLE);
                    secondaryServicesGrid.setVisibility(View.VISIBLE);

                    mainShimmer.setVisibility(View.GONE);
                    secondaryShimmer.setVisibility(View.GONE);

                    try {
                        // The list is rebuilt from scratch in this order: DMT and AePS, then the
                        // services array, then Refer & Earn. Readers such as ProfileFragment see
                        // only this reply's entries.
                        HomeActivity.serviceStatusList = new ArrayList<>();

                        JSONObject jsonObject = new JSONObject(outputResponse);

                        // Customer Details
                        JSONObject customerDetails = jsonObject.getJSONObject("customer_details");
                        // first_name, last_name, customer_display_id, mobile and customer_type are
                        // required; a missing one throws JSONException, which ends all parsing
                        // below. email and business_name are optional.
                        CustomerDetails c = new CustomerDetails();
                        c.firstName = customerDetails.getString("first_name");
                        c.lastName = customerDetails.getString("last_name");
                        c.displayId = customerDetails.getString("customer_display_id");
                        c.mobile = customerDetails.getString("mobile");
                        c.customerType = customerDetails.getString("customer_type");
                        if (customerDetails.has("email")) c.email = customerDetails.getString("email");
                        if (customerDetails.has("business_name")) c.businessName = customerDetails.getString("business_name");
                        AppUtils.customer = c;

                        FirebaseCrashlytics.getInstance().setUserId(AppUtils.customer.displayId);
                        FirebaseCrashlytics.getInstance().setCustomKey("user_name", AppUtils.customer.firstName + " " + AppUtils.customer.lastName);
                        String username = "";
                        // The messaging topic comes from the display id prefix: "PT1024"
                        // subscribes to "PT", "MA77" to "MA", and any other id to "all".
                        if (AppUtils.customer.displayId.startsWith("MA")) username = "MA";
                        else if (AppUtils.customer.displayId.startsWith("PT")) username = "PT";
                        else username = "all";

                        FirebaseMessaging.getInstance().subscribeToTopic(username)
                                .addOnCompleteListener(new TopicSubscribeListener(1));

                        String fullName = "Hello, " + AppUtils.customer.firstName;
                        greetingView.setText(fullName);

                        // DMT service
                        if (customerDetails.has("money_transfer_status")) {
                            // Only the exact string "1" enables the service; "0", "true" or "" all
                            // give false.
                            Boolean status = customerDetails.getString("money_transfer_status").equals("1");
                            ServiceStatus serviceStatus = new ServiceStatus("DMT", status);
                            HomeActivity.serviceStatusList.add(serviceStatus);
                        }

                        // AePS service
                        if (customerDetails.has("aeps_status")) {
                            Boolean status = customerDetails.getString("aeps_status").equals("1");
                            ServiceStatus serviceStatus2 = new ServiceStatus("AePS", status);
                            HomeActivity.serviceStatusList.add(serviceStatus2);
                        }

                        // alert_type "1" entries go to the list; every other entry overwrites
                        // topBanner, so the last one wins. For types [1, 2, 1, 3], the list gets
                        // two items and the banner comes from the fourth entry.
                        JSONArray notifications = jsonObject.getJSONArray("notifications");
                        notificationList = new ArrayList<>();
                        String topBanner = "";
                        for (int i = 0; i < notifications.length(); i++) {
                            JSONObject notification = notifications.getJSONObject(i);
                            if (notification.getString("alert_type").equals("1")) {
                                NotificationItem item = new NotificationItem();
                                item.htmlCode = notification.getString("html_code");
                                notificationList.add(item);
                            } else {
                                topBanner = notification.getString("html_code");
                            }
                        }
                        AppUtils.notifications = notificationList;

                        // Joins the HTML snippets with five tabs between them and none before the
                        // first: ["A", "B"] becomes "A\t\t\t\t\tB". An empty list leaves "".
                        String finalHtml = "";
                        for(int i = 0; i < AppUtils.notifications.size(); i++) {
                            if(finalHtml.equals("")) {
                                finalHtml += ((NotificationItem) AppUtils.notifications.get(i)).htmlCode;
                            } else {
                                finalHtml += "\t\t\t\t\t" + ((NotificationItem) AppUtils.notifications.get(i)).htmlCode;
                            }
                        }

                        // From API 24 (N), the flag-taking overload is used, and older devices
                        // fall back to the two-argument form; both resolve img tags through
                        // HtmlImageGetter. A failure here only loses the notification text.
                        try {
                            HtmlImageGetter imageGetter = new HtmlImageGetter(requireContext(), notificationView);
                            Spanned spanned;
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                spanned = Html.fromHtml(finalHtml, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                spanned = Html.fromHtml(finalHtml, imageGetter, null);
                            }
                            notificationView.setText(spanned);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Top banner
                        if (HomeActivity.isVisible) {
                            SharedPreferences settingSharedPreferences = requireContext().getSharedPreferences("image_pref", Context.MODE_PRIVATE);
                            if (settingSharedPreferences.contains("show_image")) {
                                boolean show = settingSharedPreferences.getBoolean("show_image", false);
                                if (show && !topBanner.equals("")) {
                                    topBanner = AppConfig.imageBaseUrl + topBanner;
                                    new HomeBannerLoadTask(this, 0).execute(topBanner);
                                }
                            } else {
                                if(!topBanner.equals("")) {
                                    topBanner = AppConfig.imageBaseUrl + topBanner;
                                    new HomeBannerLoadTask(this, 0).execute(topBanner);
                                }
                            }
                        }

                        // Services
                        JSONArray servicesArray = jsonObject.getJSONArray("services");
                        // Each service entry must carry service, status, service_id, image and
                        // type, or JSONException ends parsing here.
                        for (int i = 0; i < servicesArray.length(); i++) {
                            JSONObject service = servicesArray.getJSONObject(i);
                            ServiceStatus serviceStatus = new ServiceStatus(service.getString("service"),
                                service.getString("status").equals("1"),
                                service.getString("service_id"),
                                service.getString("image"),
                                service.getString("type")
                            );
                            HomeActivity.serviceStatusList.add(serviceStatus);
                        }

                        // Any single enabled service of type "3" is enough to show the
                        // bottom-navigation item at index 2 and the FAB; otherwise both are
                        // hidden.
                        Boolean bankingAPIStatus = false;
                        for (ServiceStatus serviceStatus : (ArrayList<ServiceStatus>) HomeActivity.serviceStatusList) {
                            if (serviceStatus.type.equals("3") && serviceStatus.status) {
                                bankingAPIStatus = true;
                            }
                        }

                        if (bankingAPIStatus) {
                            HomeActivity.bottomNavigationView.getMenu().getItem(2).setVisible(true);
                            HomeActivity.fab.setVisibility(View.VISIBLE);
                        } else {
                            HomeActivity.bottomNavigationView.getMenu().getItem(2).setVisible(false);
                            HomeActivity.fab.setVisibility(View.GONE);
                        }

                        // Runs before the Refer & Earn entry is appended, so the grids are built
                        // without it.
                        populateServiceGrids();

                        // refer and earn
                        JSONObject referEarnObject = jsonObject.getJSONObject("refer_earn");
                        Boolean referAndEarnStatus = referEarnObject.getString("status").equals("1");
                        // Looked up by this exact name in ProfileFragment to decide whether the
                        // Refer & Earn card is shown.
                        ServiceStatus serviceStatus = new ServiceStatus("Refer & Earn", referAndEarnStatus);
                        HomeActivity.serviceStatusList.add(serviceStatus);

                        // Set Slider Dynamically Starts
                        JSONArray sliderArray = jsonObject.getJSONArray("sliders");
                        ArrayList<String> sliderList = new ArrayList<>();
                        for (int i = 0; i < sliderArray.length(); i++) {
                            JSONObject slider = sliderArray.getJSONObject(i);
                            sliderList.add(slider.getString("slider_image"));
                        }

                        // With no sliders, the carousel is never configured and keeps whatever it
                        // showed before.
                        if (sliderList.size() > 0) {
                            sliderCarousel.setSize(sliderList.size());
                            sliderCarousel.setCarouselViewListener(new TaggedHolder(3, this, sliderList));
                            sliderCarousel.show();
                        }
                        // Ends

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // These steps run even after a JSONException, so a malformed reply still
                    // clears reinitializeUI and is not retried until the view is recreated.
                    requireActivity().invalidateOptionsMenu();
                    new ActionTask(requireContext(), requireActivity(), this, false).start();
                    reinitializeUI = false;
                } else if (requestType.compareTo(requestTypeBalance) == 0) {
                    try {
                        JSONObject data = new JSONObject(outputResponse);

                        // "balance" is required (a missing key throws JSONException), but a
                        // non-numeric value shows as "0.00". HALF_UP to two places turns
                        // "1234.565" into "1234.57" and "12" into "12.00", and toPlainString keeps
                        // "1E+3" from showing in exponent form ("1000.00").
                        BigDecimal AvailableBal;
                        String b = data.getString("balance");
                        try {
                            AvailableBal = new BigDecimal(b);
                        } catch (Exception e) {
                            AvailableBal = BigDecimal.ZERO;
                        }

                        BigDecimal roundOff = AvailableBal.setScale(2, RoundingMode.HALF_UP);
                        String bal = roundOff.toPlainString();

                        String fullBalance = bal;
                        balanceView.setText(fullBalance);

                        // sale and commission are optional, and each is rounded the same way as
                        // the balance; when a key is missing, its view keeps its old text.
                        if (data.has("sale")) {
                            String saleAmount = data.getString("sale");

                            BigDecimal BigDecimalSaleAmount;

                            try {
                                BigDecimalSaleAmount = new BigDecimal(saleAmount);
                            } catch (Exception e) {
                                BigDecimalSaleAmount = BigDecimal.ZERO;
                            }

                            BigDecimal roundSaleOff = BigDecimalSaleAmount.setScale(2, RoundingMode.HALF_UP);
                            String sale = roundSaleOff.toPlainString();

                            saleView.setText(sale);
                        }

                        if(data.has("commission")) {
                            String commission = data.getString("commission");

                            BigDecimal BigDecimalCommissionAmount;

                            try {
                                BigDecimalCommissionAmount = new BigDecimal(commission);
                            } catch (Exception e) {
                                BigDecimalCommissionAmount = BigDecimal.ZERO;
                            }

                            BigDecimal roundSaleOff = BigDecimalCommissionAmount.setScale(2, RoundingMode.HALF_UP);
                            String commissionF = roundSaleOff.toPlainString();

                            commissionView.setText(commissionF);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Chains the details request only after the balance reply, so the two never
                    // overlap on the shared requestType.
                    if (reinitializeUI) {
                        HashMap<String, String> params = new HashMap<>();
                        // Must be switched before send so that the coming reply is parsed as home
                        // details.
                        requestType = requestTypeDetails;

                        // The grids are swapped for shimmers while details load; the details
                        // branch reverses this.
                        mainServicesGrid.setVisibility(View.GONE);
                        secondaryServicesGrid.setVisibility(View.GONE);

                        mainShimmer.setVisibility(View.VISIBLE);
                        secondaryShimmer.setVisibility(View.VISIBLE);

                        ApiRequest Rt = new ApiRequest(requireContext(), requireActivity(), ApiUrls.HOME_DETAILS, params, this, false);
                        Rt.send();
                    }
                }
            }
        }
    }

    @Override
    public void loadProfileImage() {
        if (context != null) {
            // Needs AppUtils.customer, with a non-null imagePath; an empty path loads nothing.
            // Mode 1 here versus mode 0 for the top banner.
            if (!AppUtils.customer.imagePath.trim().equals("")) {
                String img = AppConfig.imageBaseUrl + AppUtils.customer.imagePath;
                new HomeBannerLoadTask(this, 1).execute(img);
            }
        }
    }

    /**
     * Rebuilds both grids from HomeActivity.serviceStatusList: enabled type "1" entries fill the
     * main grid and enabled type "2" entries fill the secondary grid, in list order. Clearing each
     * grid first keeps repeated calls from duplicating cells, and any exception stops the rebuild
     * silently.
     */
    public void populateServiceGrids() {
        try {
            mainServicesGrid.removeAllViews();

            for (ServiceStatus serviceStatus : (ArrayList<ServiceStatus>) HomeActivity.serviceStatusList) {
                if (serviceStatus.status) {
                    if (serviceStatus.type.equals("1")) {
                        View mainView = LayoutInflater.from(requireContext()).inflate(R.layout.list_services, null);
                        ImageView icon = mainView.findViewById(R.id.icon);
                        TextView serviceName = mainView.findViewById(R.id.serviceName);

                        String serviceIconURL = ApiUrls.MEDIA_URL + serviceStatus.image;
                        AppUtils.loadImage(requireContext(), icon, serviceIconURL);
                        serviceName.setText(serviceStatus.name);

                        mainView.setOnClickListener(new HomeActionClickListener(this,serviceStatus,0));

                        ViewUtils.addClickEffect(mainView);

                        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                        // A column weight of 1 with width 0 makes every cell in a row take an
                        // equal share of the grid's width.
                        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                        params.width = 0;
                        mainServicesGrid.addView(mainView, params);
                    }
                }
            }

            // An empty grid hides its whole card; this method never shows the card again.
            if (mainServicesGrid.getChildCount() == 0) {
                mainServicesCard.setVisibility(View.GONE);
            }

            secondaryServicesGrid.removeAllViews();

            // The second pass is the same as the first except for type "2" and listener mode 1.
            for (ServiceStatus serviceStatus : (ArrayList<ServiceStatus>) HomeActivity.serviceStatusList) {
                if (serviceStatus.status) {
                    if (serviceStatus.type.equals("2")) {
                        View mainView = LayoutInflater.from(requireContext()).inflate(R.layout.list_services, null);
                        ImageView icon = mainView.findViewById(R.id.icon);
                        TextView serviceName = mainView.findViewById(R.id.serviceName);

                        String serviceIconURL = ApiUrls.MEDIA_URL + serviceStatus.image;
                        AppUtils.loadImage(requireContext(), icon, serviceIconURL);
                        serviceName.setText(serviceStatus.name);

                        mainView.setOnClickListener(new HomeActionClickListener(this,serviceStatus,1));

                        ViewUtils.addClickEffect(mainView);

                        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                        params.width = 0;
                        secondaryServicesGrid.addView(mainView, params);
                    }
                }
            }

            if (secondaryServicesGrid.getChildCount() == 0) {
                secondaryServicesCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches the balance on every resume; when reinitializeUI is set, its reply then triggers
        // the details request.
        HashMap<String, String> params = new HashMap<>();
        requestType = requestTypeBalance;
        ApiRequest callSumbit4 = new ApiRequest(requireContext(), requireActivity(), ApiUrls.WALLET_BALANCE, params, this, false);
        callSumbit4.send();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, pending replies and image loads are ignored.
        context = null;
    }

    /**
     * Opens MobilePrepaid when DateUtils.matches(1, serviceId) holds, and SelectOperator
     * otherwise. Either screen receives the ServiceStatus under "ServiceStatus".
     */
    public static void openService(HomeFragment fragment, ServiceStatus serviceStatus) {
        Intent intent;
        if (DateUtils.matches(1, serviceStatus.serviceId)) {
            intent = new Intent(fragment.requireContext(), MobilePrepaid.class);
        } else {
            intent = new Intent(fragment.requireContext(), SelectOperator.class);
        }
        intent.putExtra("ServiceStatus", serviceStatus);
        fragment.startActivity(intent);
    }
}
