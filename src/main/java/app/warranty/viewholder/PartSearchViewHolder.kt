/*
 * Sets up the search bar above a part list. Each distinct text value is sent to the given
 * Filterable's filter, and the clear and barcode buttons swap depending on whether the text is
 * blank. The keyboard is hidden on clear or on the search action. The text subscription is created
 * in init and returned by getFilterDisposable for the owner to dispose.
 */
package app.warranty.viewholder

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.warranty.ui.databinding.FailedPartsBinding
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable

class PartSearchViewHolder(context: Context, filter: Filterable, private val binding: FailedPartsBinding) : RecyclerView.ViewHolder(binding.root) {

    private val searchEditText = binding.warrantyReplacementPartSearch
    private val clearButton = binding.warrantyReplacementPartCleanText
    private val barcodeButton = binding.warrantyReplacementPartBarcodeReader
    private val filterDisposable: Disposable

    init {
        setupSearchBar()
        setupClearButton(context)
        setupSearchButton()
        // The text stream emits the current text on subscription, so the initial empty field
        // immediately filters with "" and sets the barcode button visible.
        filterDisposable = observeSearchText(filter)
        setupEditorAction(context)
    }

    private fun setupSearchBar() {
        searchEditText.clearFocus()
    }

    private fun setupClearButton(context: Context) {
        clearButton.setOnClickListener { v ->
            searchEditText.setText("")
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    private fun setupEditorAction(context: Context) {
        searchEditText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
            // Returning false leaves the search action unconsumed, so the field's default handling
            // still runs after the keyboard is hidden.
            false
        }
    }

    private fun setupSearchButton() {
        // Initial state before any text arrives: barcode scan offered, clear hidden.
        clearButton.visibility = View.GONE
        barcodeButton.visibility = View.VISIBLE
    }


    private fun observeSearchText(itemFilter: Filterable): Disposable {
        return RxTextView.textChangeEvents(searchEditText).map { textViewTextChangeEvent ->
            textViewTextChangeEvent.text().toString() }.distinctUntilChanged()
            .subscribe { searchTerm ->
                if (searchTerm.isNotBlank()) {
                    itemFilter.filter.filter(searchTerm)
                    clearButton.visibility = View.VISIBLE
                    barcodeButton.visibility = View.GONE
                } else {
                    clearButton.visibility = View.GONE
                    barcodeButton.visibility = View.VISIBLE
                    itemFilter.filter.filter("")
                }
            }
    }

    fun getFilterDisposable(): Disposable {
        return filterDisposable
    }
}
