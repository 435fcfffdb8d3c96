/*
 * Opens the PT calculator from the Calculators page, switches the refrigerant to R-22, and checks
 * each of the four pager pages against fixed table values. It also checks that an out-of-table
 * pressure clears the result and that saving shows the refrigerant's details.
 */
package app.calculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.es.CEdev.R;
import com.selveno.presentation.activity.PtCalculatorActivity;
import com.selveno.presentation.activity.landingpage.CalculatorsPageActivity;

import org.junit.Test;

import app.model.enums.AppSection;
import app.start.AppCase;

/** Job 56: the Calculators page's PT card opens the PT calculator and converts for the chosen refrigerant. */
public class PtCalculatorTest extends AppCase {

    @Test
    public void convertsPressureAndTemperatureAndShowsSubCoolSuperHeatAndDetails() {
        // The page reads its section from a "landingTypeKey" entry inside the "bundleKey" extra
        // bundle.
        Bundle bundle = new Bundle();
        bundle.putSerializable("landingTypeKey", AppSection.CALCULATORS);
        host.start(new Intent(host.app(), CalculatorsPageActivity.class).putExtra("bundleKey", bundle));
        host.tap("PT calculator");
        assertTrue(host.describe(), host.current() instanceof PtCalculatorActivity);

        // R-410A is first; the user picks R-22. Pages: temperature → pressure, pressure → temperature, sub-cool, superheat
        host.tap("Change refrigerant");
        host.tap("R-22");
        assertTrue(host.describe(), host.shows("R-22"));
        // With R-22, 32 °F maps to 56.4 psig, and 67.2 psig maps back to a saturation temperature
        // of 40.0 °F.
        type(0, R.id.et_temperature, "32");
        assertEquals("56.4", text(0, R.id.tv_pressure_result));
        type(1, R.id.et_pressure, "67.2");
        assertEquals("40.0", text(1, R.id.tv_temperature_result));
        // Sub-cool is saturation minus line temperature: 40 − 35 = 5.00 F.
        type(2, R.id.et_pressure, "67.2");
        type(2, R.id.et_temperature, "35");
        assertEquals("5.00 F", text(2, R.id.tv_subcool_result));
        // Superheat is line temperature minus saturation: 50 − 40 = 10.00 F.
        type(3, R.id.et_pressure, "67.2");
        type(3, R.id.et_temperature, "50");
        assertEquals("10.00 F", text(3, R.id.tv_superheat_result));
        // a pressure beyond the table: the results are cleared
        type(1, R.id.et_pressure, "9999");
        assertEquals("", text(1, R.id.tv_temperature_result));

        host.tap("pt_save_button");
        assertTrue(host.describe(), host.shows("R-22 Details") && host.shows("CHClF2"));
    }

    /**
     * The pager's child index is used as the page number, so every page must already be a child
     * view.
     */
    private View page(int index) {
        return ((ViewGroup) host.find("pt_view_pager")).getChildAt(index);
    }

    /**
     * Text is set directly with no editor action, and 500 ms of settling lets the result update.
     */
    private void type(int page, int id, String text) {
        ((EditText) page(page).findViewById(id)).setText(text);
        host.settle(500);
    }

    /**
     * A missing view fails the assertion here rather than with a NullPointerException.
     */
    private String text(int page, int id) {
        TextView view = page(page).findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
