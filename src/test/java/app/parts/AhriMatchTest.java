package app.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.start.AppCase;

/** Job 15: the AHRI match screen, as the search results open it for an outdoor unit, lists the certified systems; "In stock" and the filter screen narrow them. */
public class AhriMatchTest extends AppCase {

    private int rows() {
        return ((RecyclerView) host.find("resultsList")).getAdapter().getItemCount();
    }

    @Test
    public void certifiedSystemsAreListedAndNarrowed() {
        host.launch();
        DataProductSearch product = new DataProductSearch();
        product.setMpn("RA1436AJ1NA");
        product.setProductId("RA1436AJ1NA");
        product.setTitle("Achiever 14 SEER air conditioner, 3 ton");
        host.start(new Intent().setComponent(new ComponentName(host.app(), "com.selveno.presentation.activity.AhriFragmentActivity"))
                .putExtra("currentFragment", "ahriMatchResults").putExtra("productInfo", product));
        host.tap("allButton");
        assertNotNull(host.describe(), host.await("System 201234567", 5000));
        assertEquals(host.describe(), 4, rows()); // the tapped unit, then the three systems
        host.tap("stockOnlyButton");
        for (int i = 0; i < 50 && rows() != 3; i++) {
            host.settle(100);
        }
        assertEquals(host.describe(), 3, rows());
        // The filter screen narrows them to the systems of one EER.
        ((Toolbar) host.find("toolbar")).getMenu().performIdentifierAction(R.id.menuProfile, 0);
        host.settle();
        ((ViewGroup) host.find("Filter title Capacity EER").getParent()).getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        host.tap("OK");
        host.back(); // back on the filter screen's only fragment closes it; it hands the narrowed systems back
        assertEquals(host.describe(), 2, rows());
    }
}
