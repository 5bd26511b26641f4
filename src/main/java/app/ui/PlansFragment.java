/*
 * Shows a list of plans from the fragment's arguments in a ListView through a MultiTypeAdapter.
 * The fragment passes itself as the adapter's host, and the adapter's row click handler later
 * casts that host back to PlansFragment to set the activity result.
 */
package app.ui;

import app.adapter.MultiTypeAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fennotro.R;

import java.util.ArrayList;

public class PlansFragment extends Fragment {
    public ListView listView;
    public ArrayList plans;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The arguments must hold a serializable list under "plansList"; without arguments,
        // getArguments returns null and this line throws.
        this.plans = (ArrayList) arguments.getSerializable("plansList");
        View rootView = inflater.inflate(R.layout.fragment_plans, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        this.listView = listView;
        listView.setAdapter(new MultiTypeAdapter(this, requireContext(), this.plans));
        return rootView;
    }
}
