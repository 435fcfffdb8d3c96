/*
 * Passes every argument unchanged to IconCardHolder, giving the payments navigation card its own
 * holder type.
 */
package payments.ui.navigation

import android.content.Context
import android.view.View
import com.es.CEdev.adapters.cards.IconCardHolder

class NavigationCardViewHolder(
    itemView: View,
    context: Context,
    layoutId: Int,
    title: String,
    text: String,
    onClickListener: View.OnClickListener
) : IconCardHolder(itemView, context, layoutId, title, text, onClickListener)
