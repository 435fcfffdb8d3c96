package app.stock;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import app.model.enums.AppSection;
import app.start.AppCase;

/** Stock tests onboard with a home branch, then open the stock page as Home's tools grid does. */
abstract class StockCase extends AppCase {

    protected void openStockPage() {
        host.onboard("32801");
        Bundle section = new Bundle();
        section.putSerializable("landingTypeKey", AppSection.STOCKS);
        host.start(new Intent().setComponent(new ComponentName(host.app(),
                "com.selveno.presentation.activity.landingpage.StockPageActivity")).putExtra("bundleKey", section));
        host.await("Truck 12", 5000);
    }
}
