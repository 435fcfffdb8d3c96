package app.calculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selveno.presentation.activity.landingpage.CalculatorsPageActivity;

import org.junit.Test;

import app.model.enums.AppSection;
import app.start.AppCase;

/** Job 56: the Calculators page's Ductulator card opens the calculator, which rates a flex duct. */
public class DuctulatorTest extends AppCase {

    @Test
    public void ductulatorCardRatesAFlexDuctFromSizeAndFlow() {
        // As ToolsGridHolder.openSection(CALCULATORS) opens the section.
        Bundle bundle = new Bundle();
        bundle.putSerializable("landingTypeKey", AppSection.CALCULATORS);
        host.start(new Intent(host.app(), CalculatorsPageActivity.class).putExtra("bundleKey", bundle));
        assertNotNull(host.describe(), host.await("Ductulator", 5000));
        host.tap("Ductulator");

        assertNotNull(host.describe(), host.await("primaryValueInput", 5000));
        host.type("primaryValueInput", "10");
        host.submit("primaryValueInput");
        host.type("flowValueNew", "400");
        host.submit("flowValueNew");

        TextView friction = (TextView) host.find("temp");
        assertEquals(host.describe(), 0.0903 * 1.83, Float.parseFloat(friction.getText().toString()), 0.005);
    }
}
