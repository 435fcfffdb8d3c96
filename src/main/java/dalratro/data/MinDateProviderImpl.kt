/*
 * Builds the lower date bound by asking AppUtils to shift the stored date-time by -1 on
 * Calendar.MONTH and format it.
 */
package dalratro.data

import android.content.Context
import com.es.CEdev.utils.AppUtils
import dalratro.domain.MinDateProvider
import java.util.Calendar

class MinDateProviderImpl(
    private val context: Context,
) : MinDateProvider {

    override fun getMinDate(): String {
        // 'Z' is quoted in the pattern, so it is written as a literal letter, not as an offset.
        return AppUtils.formatShiftedDate(
            AppUtils.getStoredDateTime(context),
            Calendar.MONTH,
            -1,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        )
    }

}
