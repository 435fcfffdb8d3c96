/*
 * Opens the debug panel and changes its environment spinner directly. It then checks that both the
 * preference store and ApiConfig report the new environment.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.es.CEdev.utils.ContractorAssistDebugPanel;
import com.es.CEdev.utils.PreferencesStore;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import app.api.ApiConfig;
import app.start.AppCase;

/** Job 54, debug panel: picking an environment stores it and loads that environment's configuration. */
public class DebugPanelTest extends AppCase {

    @Test
    public void environmentSpinnerSwitchesTheEnvironment() {
        host.launch();
        host.start(new Intent(host.app(), ContractorAssistDebugPanel.class));
        View row = host.find("environment_spinner_row");
        Spinner environments = row.findViewById(com.es.CEdev.R.id.spinner);

        // Position 1 is expected to be Staging, and settle lets the selection be handled before
        // the checks.
        environments.setSelection(1);
        host.settle();

        assertEquals("Staging", KoinJavaComponent.get(PreferencesStore.class).getConduitEnv(host.app()));
        assertEquals("Staging", ApiConfig.environment);
    }
}
