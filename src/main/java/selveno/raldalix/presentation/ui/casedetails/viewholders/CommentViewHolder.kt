/*
 * Renders one case comment with its author, time and description, and numbers its views for
 * accessibility. bind strips HTML from the description and resets it to a four-line ellipsized
 * preview. A tap on the container then expands or collapses it. bind also hides the divider on the
 * last row and finally sets content descriptions from the comment number.
 */
package selveno.raldalix.presentation.ui.casedetails.viewholders

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.raldalix.cases.CaseComment
import app.raldalix.ui.R
import app.raldalix.ui.databinding.CommentItemBinding
import java.util.Locale

class CommentViewHolder(
    private val context: Context,
    private val binding: CommentItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Each string resource is a format pattern filled with the one-based comment number; for the
     * third row the adapter passes 3. The number is formatted in the default locale.
     */
    private fun setContentDescriptions(commentNumber: Int) {
        binding.userNameText.contentDescription =
            String.format(Locale.getDefault(), context.getString(R.string.cd_raldalix_case_details_comment_user_name), commentNumber)
        binding.timestampText.contentDescription =
            String.format(Locale.getDefault(), context.getString(R.string.cd_raldalix_case_details_comment_time_stamp), commentNumber)
        binding.descriptionText.contentDescription =
            String.format(Locale.getDefault(), context.getString(R.string.cd_raldalix_case_details_comment_description), commentNumber)
    }

    private fun toggleExpanded(view: View) {
        if (binding.descriptionText.maxLines == 4) {
            binding.descriptionText.maxLines = Int.MAX_VALUE
            binding.descriptionText.ellipsize = null
        } else {
            binding.descriptionText.maxLines = 4
            binding.descriptionText.ellipsize = TextUtils.TruncateAt.END
        }
    }

    fun bind(comment: CaseComment, position: Int, showDivider: Boolean) {
        binding.userNameText.text = comment.userName
        binding.timestampText.text = comment.timestamp ?: context.getText(R.string.N_A)
        // The HTML is parsed and then flattened with toString, which drops the markup spans and
        // keeps the plain text, so a body of "<b>Hi</b>" shows as "Hi".
        binding.descriptionText.text = HtmlCompat.fromHtml(comment.description, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        binding.descriptionText.maxLines = 4
        binding.descriptionText.ellipsize = TextUtils.TruncateAt.END
        binding.container.setOnClickListener(::toggleExpanded)

        if (showDivider) {
            binding.divider.visibility =View.VISIBLE
        } else {
            binding.divider.visibility = View.GONE
        }
        setContentDescriptions(position)
    }
}
