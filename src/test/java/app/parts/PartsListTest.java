package app.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.es.CEdev.R;
import com.selveno.domain.models.branchInformation.DataBranchInformation;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.koin.java.KoinJavaComponent;

import app.controller.BranchInformationController;
import app.start.AppCase;
import app.start.AppHost;

/** Job 18: from the Parts list page, search a model, read its parts list and open a part. */
@Config(qualifiers = "h2000dp")
public class PartsListTest extends AppCase {

    /** The home branch the user picks at onboarding (job 2), which the search screen reads. */
    static void pickHomeBranch() {
        DataBranchInformation branch = new DataBranchInformation();
        branch.branchId = "1001";
        branch.name = "Boca Raton North";
        branch.regionCode = "1FLS";
        KoinJavaComponent.get(BranchInformationController.class).applyBranch(branch);
    }

    /** The search screen of a section page (LaunchGM://EquipBom or LaunchGM://Documents). */
    static void openSearch(AppHost host, String section) {
        host.launch();
        pickHomeBranch();
        host.open("LaunchGM://" + section);
        host.tap("search_container");
        assertEquals(host.describe(), "com.selveno.presentation.activity.SearchActivity", host.current().getClass().getName());
    }

    /** The critical items of model RA1436AJ1NA's parts list. */
    static void openCriticalItems(AppHost host) {
        openSearch(host, "EquipBom");
        host.type("search_src_text", "RA1436");
        host.tap("RA1436AJ1NA");
        host.tap("Continue shopping"); // the offer to add the model's first part to the cart
        host.tap("Critical items");
    }

    /** A part's row slides aside to its action, which opens what the part stands for. */
    static void openPart(AppHost host, String description) {
        ((ViewGroup) host.await(description, 5000).getParent()).getChildAt(0).performClick();
        host.settle();
    }

    @Test
    public void aModelsPartsListShowsItsParts() {
        openCriticalItems(host);
        assertNotNull(host.describe(), host.await("Run capacitor 45/5 MFD", 5000));
        assertNotNull(host.describe(), host.find("Condenser fan motor 1/4 HP"));
    }

    @Test
    public void aPartOpensItsDetails() {
        openCriticalItems(host);
        openPart(host, "Condenser fan motor 1/4 HP");
        assertEquals(host.describe(), "com.lornelix.presentation.activity.ProductDetailsFragmentActivity", host.current().getClass().getName());
        assertNotNull(host.describe(), host.await("1/4 HP 1075 RPM condenser fan motor", 8000));
    }

    /** A model search submitted with the keyboard lists the matching models. */
    @Test
    public void aSubmittedModelSearchListsTheModels() {
        openSearch(host, "EquipBom");
        host.type("search_src_text", "RA14");
        host.submit("search_src_text");
        assertNotNull(host.describe(), host.await("Ruud Achiever 14 SEER air conditioner, 4 ton", 5000));
    }

    /** A model or document search with no match shows the search screen's own message for its mode. */
    @Test
    public void aSearchWithNoMatchSaysSo() {
        openSearch(host, "EquipBom");
        host.type("search_src_text", "ZZ999");
        host.submit("search_src_text");
        assertNotNull(host.describe(), host.await(host.app().getString(R.string.noPartsFound), 5000));
        host.open("LaunchGM://Documents");
        host.tap("search_container");
        host.type("search_src_text", "ZZ999");
        host.submit("search_src_text");
        assertNotNull(host.describe(), host.await(host.app().getString(R.string.noDocumentsFound), 5000));
        for (String stray : new String[] {"footerNoteInput", "footerSelectBox", "groupNoteInput", "scanQuantityInput"}) {
            assertNull(host.describe(), host.find(stray)); // the footer holds no other screen's fields
        }
    }
}
