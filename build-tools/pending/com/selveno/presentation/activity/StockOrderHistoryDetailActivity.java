// Build placeholder, not app code: compiled only while com/selveno/presentation/activity/StockOrderHistoryDetailActivity.java is listed in
// excluded-sources.txt (the screen does not compile yet), so that the navigator's intents to it compile.
package com.selveno.presentation.activity;

public class StockOrderHistoryDetailActivity extends android.app.Activity {
    public static void start(android.content.Context context, com.selveno.domain.models.stock.stockCardList.StockListItem item) {
        throw new UnsupportedOperationException("StockOrderHistoryDetailActivity is not in the build yet");
    }
}
