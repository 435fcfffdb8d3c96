/*
 * Binds one failed-part row whose checkbox mirrors the part's isSelected flag and writes user
 * changes back to it. Each change is also pushed to the shared BehaviorSubject. Tapping anywhere
 * on the row toggles the box. Subscriptions are gathered in a CompositeDisposable that the owner
 * reaches through getDisposables.
 */
package app.warranty.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.repair.parts.FailedPart
import app.warranty.ui.databinding.FailedPartBinding
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class FailedPartViewHolder(private val binding: FailedPartBinding,
                           private val isPartSelected: BehaviorSubject<Boolean>) : RecyclerView.ViewHolder(binding.root) {

    private val disposables = CompositeDisposable()

    fun bind(rheemFailedPart: FailedPart) {
        val box = binding.warrantyReplacementPartCheckbox
        box.isChecked = rheemFailedPart.isSelected
        binding.warrantyReplacementPartName.text = rheemFailedPart.componentItemNumber

        binding.warrantyReplacementPartLayout.setOnClickListener {
            box.isChecked = !box.isChecked
        }

        // checkedChanges emits the current state as soon as it is subscribed; skip(1) drops that
        // value so the state set from the model above is not reported as a user change.
        RxCompoundButton.checkedChanges(box)
            .skip(1)
            .subscribe { isChecked ->
                rheemFailedPart.isSelected = isChecked
                isPartSelected.onNext(isChecked)
            }
            .addTo(disposables)
    }

    fun getDisposables(): CompositeDisposable {
        return disposables
    }
}
