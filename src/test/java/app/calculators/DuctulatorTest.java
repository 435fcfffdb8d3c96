package app.calculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.es.CEdev.R;
import com.selveno.presentation.activity.landingpage.CalculatorsPageActivity;

import org.junit.Test;

import app.model.enums.AppSection;
import app.start.AppCase;

/** Job 56: the Calculators page's Ductulator card opens the calculator, which rates a flex duct; a size out of range gets its notice. */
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

        // a size beyond 24 in. on the round steel page gets the ductulator's own notice
        View roundSteel = ((ViewGroup) host.find("ductulator_view_pager")).getChildAt(1);
        EditText size = roundSteel.findViewById(R.id.primaryValueInput);
        size.setText("30");
        size.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.settle();
        assertEquals(host.app().getString(R.string.notice_ductulator_explanation),
                ((TextView) roundSteel.findViewById(R.id.noticeText)).getText().toString());
    }
}
