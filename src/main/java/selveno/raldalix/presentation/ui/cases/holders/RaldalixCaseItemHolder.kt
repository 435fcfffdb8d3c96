/*
 * Fills one case row from a RaldalixCase. The number line shows the model number, else the serial
 * number, else neither. The status falls back to a stock string, and the schedule text and icon
 * appear only when a call is scheduled. The divider is toggled by the caller's flag, and a tap on
 * the row opens the details page for the case's id and number. Last, each view's content
 * description is set from the row index.
 */
package selveno.raldalix.presentation.ui.cases.holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.raldalix.cases.RaldalixCase
import selveno.raldalix.R
import selveno.raldalix.databinding.RaldalixCaseItemBinding
import selveno.raldalix.presentation.ui.casedetails.RaldalixCaseDetailsPageActivity
import java.util.Locale

/**
 * The context supplies strings and starts the details activity; the caller here passes an
 * Activity.
 */
class RaldalixCaseItemHolder(private val context: Context, itemViewBinding: RaldalixCaseItemBinding) :
    RecyclerView.ViewHolder(itemViewBinding.root) {
    private val binding: RaldalixCaseItemBinding = itemViewBinding

    /**
     * Each description is a format string filled with the row index. For example, index 2 puts 2
     * into every description, so accessibility services can tell rows apart.
     */
    private fun setContentDescriptions(index: Int) {
        binding.numberValue.setContentDescription(
            String.format(Locale.getDefault(), context.getString(R.string.cd_raldalix_case_model_number), index)
        )
        binding.statusText.setContentDescription(
            String.format(Locale.getDefault(), context.getString(R.string.cd_raldalix_case_status), index)
        )
        binding.descriptionText.setContentDescription(
            String.format(Locale.getDefault(), context.getString(R.string.cd_raldalix_case_ticket_description), index)
        )
        binding.scheduleText.setContentDescription(
            String.format(Locale.getDefault(), context.getString(R.string.cd_raldalix_case_schedule), index)
        )
        binding.statusIcon.setContentDescription(
            String.format(Locale.getDefault(), context.getString(R.string.cd_raldalix_case_status_icon), index)
        )
    }

    /**
     * Label and value always change visibility together, and GONE means the hidden pair takes no
     * space in the row.
     */
    private fun setTextVisibility(visible: Boolean) {
        binding.numberLabel.visibility = if (visible) View.VISIBLE else View.GONE
        binding.numberValue.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun bindCase(raldalixCase: RaldalixCase, index: Int, showDivider: Boolean) {
        val modelNumber = raldalixCase.modelNumber
        // Model number wins over serial number; a null or blank value counts as missing and falls
        // through to the next choice.
        if (!modelNumber.isNullOrBlank()) {
            binding.numberLabel.text = context.getString(R.string.raldalix_model_number)
            binding.numberValue.text = raldalixCase.modelNumber
            setTextVisibility(visible = true)
        } else {
            val serialNumber = raldalixCase.serialNumber
            if (!serialNumber.isNullOrBlank()) {
                binding.numberLabel.text = context.getString(R.string.raldalix_cases_serial_number)
                binding.numberValue.text = raldalixCase.serialNumber
                setTextVisibility(visible = true)
            } else {
                setTextVisibility(visible = false)
            }
        }

        // Only a null status uses the fallback text; a blank status is shown as it is.
        binding.statusText.text = raldalixCase.status ?: context.getText(R.string.raldalix_cases_no_status)

        // Both branches set visibility, so a row never keeps schedule views from an earlier bind.
        if (raldalixCase.hasCallScheduledDate) {
            binding.statusIcon.visibility = View.VISIBLE
            binding.scheduleText.visibility = View.VISIBLE
            binding.scheduleText.text = raldalixCase.callScheduledDate
        } else {
            binding.statusIcon.visibility = View.GONE
            binding.scheduleText.visibility = View.GONE
        }

        binding.descriptionText.text = raldalixCase.description

        // The listener captures this case, and each bind replaces the previous listener.
        binding.caseItemLayout.setOnClickListener { v: View? ->
            val intent = RaldalixCaseDetailsPageActivity.newIntent(
                context,
                raldalixCase.caseId,
                raldalixCase.caseNumber
            )
            context.startActivity(intent)
        }

        // The caller passes false for the last row, so no divider follows the final case.
        if (showDivider) {
            binding.divider.visibility = View.VISIBLE
        } else {
            binding.divider.visibility = View.GONE
        }

        // Descriptions depend only on the index, so they are set after the content.
        setContentDescriptions(index)
    }
}
