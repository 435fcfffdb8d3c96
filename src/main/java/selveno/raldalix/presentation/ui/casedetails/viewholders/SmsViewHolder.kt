/*
 * Renders one SMS history entry with its sender, time and message, and lets a tap on the row
 * expand or collapse the message. bind always resets the message to a four-line ellipsized
 * preview, falls back to the N_A string for a null timestamp, and hides the divider when told to.
 */
package selveno.raldalix.presentation.ui.casedetails.viewholders

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.raldalix.cases.SmsHistoryItem
import app.raldalix.ui.R
import app.raldalix.ui.databinding.SmsItemBinding

class SmsViewHolder(
    private val context: Context,
    private val binding: SmsItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * A maxLines of exactly 4 is read as collapsed, so it expands to unlimited lines with no
     * ellipsis. Any other value collapses back to four lines ending in an ellipsis.
     */
    private fun toggleExpanded(view: View) {
        if (binding.messageText.maxLines == 4) {
            binding.messageText.maxLines = Int.MAX_VALUE
            binding.messageText.ellipsize = null
        } else {
            binding.messageText.maxLines = 4
            binding.messageText.ellipsize = TextUtils.TruncateAt.END
        }
    }

    fun bind(sms: SmsHistoryItem, showDivider: Boolean) {
        binding.userNameText.text = sms.userName
        binding.timestampText.text = sms.timestamp ?: context.getText(R.string.N_A)
        binding.messageText.text = sms.message
        binding.messageText.maxLines = 4
        binding.messageText.ellipsize = TextUtils.TruncateAt.END
        binding.container.setOnClickListener(::toggleExpanded)

        if (showDivider) {
            binding.divider.visibility =View.VISIBLE
        } else {
            binding.divider.visibility = View.GONE
        }
    }
}
