package app.api.response

import com.selveno.domain.models.stock.scanAndStockTruck.AvailableShoppingListResult
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJobsListResult
import com.selveno.domain.models.stock.stockCardList.StockListResultData
import f.a.a0.b.x

interface StockRepository {
    /**
     * A property, so each read may yield a new x; cache it if one instance matters.
     */
    val stockList: x<StockListResultData>
    fun getPendingJobs(batchSize: Int): x<PendingJobsListResult>
    fun getAvailableShoppingList(
        startSector: Int,
        length: Int
    ): x<AvailableShoppingListResult>
}
