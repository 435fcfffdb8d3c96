/*
 * Shows one case document's image and turns a tap on it into a selection event. bind decodes the
 * Base64 image and hands the bytes to the ImageLoader resolved from Koin, clearing the view if
 * decoding fails. It then makes a tap push the bound document into the shared subject.
 */
package selveno.raldalix.presentation.ui.casedetails.viewholders

import android.content.Context
import android.util.Base64
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.raldalix.cases.CaseDocument
import app.raldalix.ui.databinding.DocumentItemBinding
import com.bumptech.glide.Glide
import com.es.CEdev.utils.ImageLoader
import io.reactivex.rxjava3.subjects.BehaviorSubject

class DocumentViewHolder(
    private val context: Context,
    private val binding: DocumentItemBinding,
    private val selectionSubject: BehaviorSubject<CaseDocument>
) : RecyclerView.ViewHolder(binding.root) {

    private fun selectDocument(caseDocument: CaseDocument, view: View) {
        selectionSubject.onNext(caseDocument)
    }

    fun bind(caseDocument: CaseDocument) {
        // The loader is looked up from Koin on every bind rather than held in a field.
        val imageLoader: ImageLoader = org.koin.java.KoinJavaComponent.get(ImageLoader::class.java)
        try {
            val bytes: ByteArray = Base64.decode(caseDocument.image64, Base64.DEFAULT)
            imageLoader.loadBytes(context, bytes, binding.documentImage)
        } catch (e: IllegalArgumentException) {
            // Malformed Base64 data clears the image, and stops an earlier load from filling it
            Glide.with(context).clear(binding.documentImage)
            binding.documentImage.setImageDrawable(null)
        }

        // The listener captures this bind's document, so after the holder is reused a tap reports
        // the newly bound document.
        binding.documentImage.setOnClickListener{ view ->
            selectDocument(caseDocument, view)
        }
    }
}
