/*
 * Loads the commission rows of one package, groups them by service and lets the user edit each
 * group before the package is updated. onCreate fetches the rows for the package ID in the Package
 * extra, and onResponse groups them into operatorGroups and shows them through MultiTypeAdapter.
 * Edited groups come back in onActivityResult, replace their group's items and are recorded in
 * changedServiceIds. onBackPressed checks that list to warn about unsaved work. The shared state
 * field decides how onResponse reads a reply, so it must be set to stateLoading or stateUpdating
 * before the matching request is sent.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.AppUtils;
import app.adapter.StringTriple;
import app.adapter.StringRecord10;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.ServiceStatus;
import app.adapter.MultiTypeAdapter;
import app.adapter.ApiUrls;
import app.adapter.MultiTypeHolder;

import app.ui.settings.OperatorGroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import dev.shreyaspatil.MaterialDialog.MaterialDialog;

import app.dispatch.TypedHolder;

import java.util.ArrayList;
import java.util.HashMap;

import listener.DismissClickListener;

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditPackage extends ActivityBase implements ResponseListener {

    /**
     * first holds the package ID sent to the server and second the name shown as the title.
     */
    public StringTriple selectedPackage;
    public Integer state = 0;
    public final Integer stateLoading = 1, stateUpdating = 2;
    public ListView packageListView;
    public Button updateButton;
    /**
     * Created when a load reply is handled, so it is null before the first reply arrives.
     */
    public MultiTypeAdapter adapter;

    public ArrayList<OperatorGroup> operatorGroups = new ArrayList<>();
    // Indexes of the groups changed since loading
    public final ArrayList<Integer> changedServiceIds = new ArrayList<>();

    public static final int UNUSED_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_package);
        getSupportActionBar().setTitle(R.string.edit_commission);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        updateButton = findViewById(R.id.updateButton);
        packageListView = findViewById(R.id.packageListView);

        Intent intent = getIntent();
        // Without the Package extra no request is sent and the list stays empty.
        if (intent.hasExtra("Package")) {
            selectedPackage = (StringTriple) intent.getSerializableExtra("Package");
            getSupportActionBar().setTitle(selectedPackage.second);

            HashMap<String, String> data = new HashMap<>();
            data.put("package_id", AppUtils.encode(selectedPackage.first));

            state = stateLoading;
            new ApiRequest(this, this, ApiUrls.packageDetails, data, this, true).send();
        }

        ViewUtils.addClickEffect(updateButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted and the result is matched to a group by its ServiceID; a
        // ServiceID with no loaded group changes and records nothing.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<StringRecord10> updatedPackageDetailsList = (ArrayList<StringRecord10>) data.getSerializableExtra("PackageList");
            String serviceId = data.getStringExtra("ServiceID");
            int index = findGroupIndex(serviceId);
            if (index > -1) {
                OperatorGroup group = operatorGroups.get(index);
                group.items = updatedPackageDetailsList;
                operatorGroups.set(index, group);

                // The index is recorded once even if the same group is edited again, so the list's
                // size counts distinct groups changed.
                if (!changedServiceIds.contains(index)) {
                    changedServiceIds.add(index);
                }

                // adapter is non-null here, because groups exist only after a load reply, and
                // handling that reply always creates the adapter.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // With pending edits, leaving asks for confirmation first; onSupportNavigateUp calls
        // onBackPressed, so the toolbar Up arrow gets the same check.
        if (changedServiceIds.size() > 0) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.unsaved_changes_title));
            builder.setMessage(getResources().getString(R.string.unsaved_changes_message));
            builder.setCancelable(false);

            builder.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_done, new MultiTypeHolder(this, 10));
            builder.setNegativeButton(getResources().getString(R.string.cancel), R.drawable.baseline_arrow_back_24, new DismissClickListener(24));
            builder.build().show();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only opens a confirmation dialog; the update is started from its positive button, not from
     * this click.
     */
    public void onUpdateClick(View view) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.update_package_confirmation));
        builder.setMessage(getResources().getString(R.string.cannot_revert_changes));
        builder.setCancelable(false);

        builder.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_done, new TypedHolder(this, 9));
        builder.setNegativeButton(getResources().getString(R.string.cancel), R.drawable.baseline_arrow_back_24, new DismissClickListener(25));
        builder.build().show();
    }

    /**
     * Linear scan returning the index of the first group whose operator serviceId equals
     * serviceID, or -1 when none does.
     */
    public final int findGroupIndex(String serviceID) {
        for (int i = 0; i < operatorGroups.size(); i++) {
            if (operatorGroups.get(i).operator.serviceId.equals(serviceID)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void onResponse(String result, boolean isError) {
        if (!isError) {
            if (state.compareTo(stateLoading) == 0) {
                // Each load starts from a fresh list, so a reload replaces all groups instead of
                // adding to them.
                operatorGroups = new ArrayList<>();

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // A missing key in any row throws, which stops the loop; groups built before
                    // it are still shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String details_id = object.getString("details_id");
                        object.getString("operator_id");
                        object.getString("package_id");
                        String operator_name = object.getString("operator_name");
                        String status = object.getString("status");
                        String self_commission = object.getString("self_commission");
                        String self_type = object.getString("self_type");
                        String self_flat_percent = object.getString("self_flat_percent");
                        String commission_surcharge = object.getString("commission_surcharge");
                        String service_id = object.getString("service_id");
                        String service = object.getString("service");
                        String type = object.getString("type");
                        String is_flat_percent = object.getString("is_flat_percent");
                        String icon = object.getString("icon");
                        // image is the only optional key and defaults to empty.
                        String image = object.has("image") ? object.getString("image") : "";

                        // A ServiceStatus is built for every row, but only the first row of each
                        // service keeps it as the group's operator.
                        ServiceStatus operator = new ServiceStatus(service, true, service_id, image, "");

                        StringRecord10 packageDetails = new StringRecord10();
                        packageDetails.detailsId = details_id;
                        packageDetails.operatorName = operator_name;
                        packageDetails.status = status;
                        packageDetails.selfCommission = self_commission;
                        packageDetails.selfType = self_type;
                        packageDetails.selfFlatPercent = self_flat_percent;
                        packageDetails.commissionSurcharge = commission_surcharge;
                        packageDetails.type = type;
                        packageDetails.isFlatPercent = is_flat_percent;
                        packageDetails.icon = icon;

                        // Rows join the group for their service_id in arrival order: for service
                        // IDs A, B, A the result is two groups, A with two rows and B with one,
                        // and A stays first.
                        int index = findGroupIndex(service_id);
                        if (index > -1) {
                            OperatorGroup group = operatorGroups.get(index);
                            ArrayList<StringRecord10> items = group.items;
                            items.add(packageDetails);
                            group.items = items;
                            operatorGroups.set(index, group);
                        } else {
                            ArrayList<StringRecord10> items = new ArrayList<>();
                            items.add(packageDetails);

                            OperatorGroup newGroup = new OperatorGroup();
                            newGroup.operator = operator;
                            newGroup.items = items;
                            operatorGroups.add(newGroup);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                adapter = new MultiTypeAdapter(this, this, operatorGroups);
                packageListView.setAdapter(adapter);
            } else if (state.compareTo(stateUpdating) == 0) {
                // A reply matching 1 closes the screen after a success message; one matching 2
                // keeps it open so the update can be retried; any other reply is silent.
                if (DateUtils.matches(1, result)) {
                    AppUtils.showMessage(this, getResources().getString(R.string.package_updated_successfully));
                    finish();
                } else if (DateUtils.matches(2, result)) {
                    AppUtils.showMessage(this, getResources().getString(R.string.please_try_again_later));
                }
            }
        }
    }
}
