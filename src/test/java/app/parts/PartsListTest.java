package app.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.selveno.domain.models.branchInformation.DataBranchInformation;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.koin.java.KoinJavaComponent;

import app.controller.BranchInformationController;
import app.start.AppCase;

/** Job 18: from the Parts list page, search a model and read its parts list. */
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

    @Test
    public void aModelsPartsListShowsItsParts() {
        host.launch();
        pickHomeBranch();
        host.open("LaunchGM://EquipBom");
        host.tap("search_container");
        assertEquals(host.describe(), "com.selveno.presentation.activity.SearchActivity", host.current().getClass().getName());
        host.type("search_src_text", "RA1436");
        host.tap("RA1436AJ1NA");
        host.tap("Continue shopping"); // the offer to add the model's first part to the cart
        host.tap("Critical items");
        assertNotNull(host.describe(), host.await("Run capacitor 45/5 MFD", 5000));
        assertNotNull(host.describe(), host.find("Condenser fan motor 1/4 HP"));
    }
}
