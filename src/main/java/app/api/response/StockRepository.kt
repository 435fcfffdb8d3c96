package app.api.response

import com.selveno.domain.models.stock.scanAndStockTruck.AvailableShoppingListResult
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJobsListResult
import com.selveno.domain.models.stock.stockCardList.StockListResultData
import io.reactivex.rxjava3.core.Single

interface StockRepository {
    /**
     * A property, so each read may yield a new Single; cache it if one instance matters.
     */
    val stockList: Single<StockListResultData>
    fun getPendingJobs(batchSize: Int): Single<PendingJobsListResult>
    fun getAvailableShoppingList(
        startSector: Int,
        length: Int
    ): Single<AvailableShoppingListResult>
}
