/*
 * Shows the commission rows of one service for editing and hands the edited list back to
 * EditPackage. onCreate takes the rows, service ID and name from the intent. Each row edited in
 * EditCommission returns through onActivityResult and replaces the row with the same detailsId.
 * onProceedClick returns the list with the service ID as RESULT_OK, so the caller can find the
 * matching group.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.StringRecord10;
import app.adapter.ViewUtils;

import app.ui.settings.PackageDetailsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import base.ActivityBase;

import java.util.ArrayList;

public class EditPackageDetails extends ActivityBase {

    public ListView listView;
    public Button proceedButton;
    public ArrayList<StringRecord10> packageDetailsList = new ArrayList<>();
    public String serviceId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_package_details);
        getSupportActionBar().setTitle(R.string.edit_commission);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.packageDetailsListView);
        proceedButton = findViewById(R.id.proceedButton);

        Intent intent = getIntent();
        // All three extras are required; if any is missing the list stays empty with no adapter,
        // and onProceedClick then does nothing.
        if (intent.hasExtra("ServiceID") && intent.hasExtra("PackageList") && intent.hasExtra("ServiceName")) {
            serviceId = intent.getStringExtra("ServiceID");
            String canName = intent.getStringExtra("ServiceName");
            packageDetailsList = (ArrayList<StringRecord10>) intent.getSerializableExtra("PackageList");

            getSupportActionBar().setTitle(canName);

            PackageDetailsAdapter packageDetailsAdapter = new PackageDetailsAdapter(this, this, packageDetailsList);
            listView.setAdapter(packageDetailsAdapter);
        }

        ViewUtils.addClickEffect(proceedButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from EditCommission come back under request code 1111 and replace the row with
        // the same detailsId (details_id).
        if (requestCode == 1111 && resultCode == RESULT_OK && data != null) {
            StringRecord10 updatedPackageDetail = (StringRecord10) data.getSerializableExtra("PackageDetails");
            String detailsId = updatedPackageDetail.detailsId;

            int selectedIndex = -1;
            for (int i = 0; i < packageDetailsList.size(); i++) {
                // The first row with a matching ID wins, so with duplicate IDs only the first
                // would ever be replaced.
                if (packageDetailsList.get(i).detailsId.equals(detailsId)) {
                    selectedIndex = i;
                    break;
                }
            }

            // A record whose detailsId is not in the list is dropped.
            if (selectedIndex > -1) {
                packageDetailsList.set(selectedIndex, updatedPackageDetail);
                ((PackageDetailsAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    public void onProceedClick(View view) {
        // An empty list neither finishes nor returns anything; otherwise the list is sent back
        // even if no row was edited, and EditPackage then counts that group as changed.
        if (packageDetailsList.size() > 0) {
            Intent intent = new Intent(EditPackageDetails.this, EditPackage.class);
            intent.putExtra("PackageList", packageDetailsList);
            intent.putExtra("ServiceID", serviceId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
