/*
 * Opens one of two package editing screens for a package row. Mode 0 starts EditPackage. Any other
 * mode starts CreatePackage with isEdit set to true. Both pass the row's StringTriple under the
 * "Package" extra and start the screen for a result from the Packages activity held by the
 * adapter.
 */
package app.ui.settings;

import app.adapter.MultiTypeAdapter;
import app.adapter.StringTriple;

import android.content.Intent;
import android.view.View;

import com.fennotro.settings.CreatePackage;
import com.fennotro.settings.EditPackage;
import com.fennotro.settings.Packages;

public final class PackageActionListener implements View.OnClickListener {

    public final int mode;

    public final MultiTypeAdapter adapter;

    /**
     * The package row that both branches send unchanged under the same extra key.
     */
    public final StringTriple item;

    public PackageActionListener(MultiTypeAdapter multiTypeAdapter, StringTriple packageOfferItem, int mode) {
        this.mode = mode;
        this.adapter = multiTypeAdapter;
        this.item = packageOfferItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                MultiTypeAdapter multiTypeAdapter = this.adapter;
                // adapter.host must be a Packages activity; results come back to its
                // onActivityResult under these request codes.
                Intent intent = new Intent((Packages) multiTypeAdapter.host, (Class<?>) EditPackage.class);
                intent.putExtra("Package", this.item);
                ((Packages) multiTypeAdapter.host).startActivityForResult(intent, 1111);
                return;
            }
            default: {
                MultiTypeAdapter multiTypeAdapter = this.adapter;
                Intent intent = new Intent((Packages) multiTypeAdapter.host, (Class<?>) CreatePackage.class);
                intent.putExtra("Package", this.item);
                // Marks the CreatePackage launch as an edit; its result comes back under 2222,
                // apart from the 1111 EditPackage result.
                intent.putExtra("isEdit", true);
                ((Packages) multiTypeAdapter.host).startActivityForResult(intent, 2222);
                return;
            }
        }
    }
}
