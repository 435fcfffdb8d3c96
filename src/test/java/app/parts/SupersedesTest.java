package app.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.start.AppCase;

/** Job 16: a superseded part in a parts list opens its supersedes chain (the newer and older parts). */
@Config(qualifiers = "h2000dp")
public class SupersedesTest extends AppCase {

    @Test
    public void aSupersededPartShowsItsChain() {
        host.launch();
        PartsListTest.pickHomeBranch();
        host.open("LaunchGM://EquipBom");
        host.tap("search_container");
        host.type("search_src_text", "RA1436");
        host.tap("RA1436AJ1NA");
        host.tap("Continue shopping"); // the offer to add the model's first part to the cart
        host.tap("Critical items");
        // The part's row slides aside to its action, which opens what the part stands for.
        ((ViewGroup) host.await("Run capacitor 45/5 MFD", 5000).getParent()).getChildAt(0).performClick();
        host.settle();
        assertEquals(host.describe(), "com.lornelix.presentation.activity.ProductDetailsFragmentActivity", host.current().getClass().getName());
        host.tap("Continue shopping"); // the offer to add the newest part to the cart
        assertNotNull(host.describe(), host.await("43-25136-12", 5000));
        assertNotNull(host.describe(), host.find("43-25136-01"));
    }
}
