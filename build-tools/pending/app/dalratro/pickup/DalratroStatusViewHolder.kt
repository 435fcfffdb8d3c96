// Build placeholder, not app code: compiled only while app/dalratro/pickup/DalratroStatusViewHolder.kt
// is listed in excluded-sources.txt (the pickup card is not in the build yet). A holder that shows
// the module's view as it is.
package app.dalratro.pickup

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.selveno.domain.models.genericLayout.GenericModuleData

class DalratroStatusViewHolder(
    view: View,
    lifecycleOwner: LifecycleOwner,
    context: Activity,
    moduleData: GenericModuleData?
) : RecyclerView.ViewHolder(view)
