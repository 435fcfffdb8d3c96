package app.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.start.AppCase;

/** Job 17: from the Documents page, search a model's documents and open one in the PDF viewer. */
@Config(qualifiers = "h2000dp")
public class DocumentsTest extends AppCase {

    @Test
    public void aModelsDocumentOpensInTheViewer() {
        PartsListTest.openSearch(host, "Documents");
        host.type("search_src_text", "RH1T");
        host.tap("RH1T3617STANJA");
        host.tap("Wiring");
        assertNotNull(host.describe(), host.await("Wiring diagram", 5000));
        host.tap("Wiring diagram");
        assertEquals(host.describe(), "com.selveno.presentation.activity.DocumentViewingActivity", host.current().getClass().getName());
        assertEquals(host.describe(), View.VISIBLE, host.current().findViewById(com.es.CEdev.R.id.toolbar).getVisibility()); // with its title bar
        assertNotNull(host.describe(), host.await("1 / 1", 5000));
    }
}
