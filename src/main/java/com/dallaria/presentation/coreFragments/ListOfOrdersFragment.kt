/*
 * Lists the sales order items held by a ReplacementPartSearchViewModel shared with the activity,
 * and hands a tapped item back to that view model. onViewCreated binds the view, sets up the
 * RecyclerView, submits the items, then subscribes to the adapter's click stream and the view
 * model's no-eligible-parts stream. Both subscriptions go into one CompositeDisposable, which
 * onDestroyView clears along with the binding. A tap shows the loading indicator, and a
 * no-eligible-parts message hides it again and opens a dialog.
 */
package com.dallaria.presentation.coreFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import app.controller.LoadingIndicator
import app.push.Logger
import com.es.CEdev.framework.BaseFragment
import app.repair.parts.SalesOrderItem
import com.dallaria.presentation.viewModels.ReplacementPartSearchViewModel
import com.dallaria.ui.R
import app.warranty.list.SalesOrderItemAdapter
import com.dallaria.ui.databinding.ListOfOrdersBinding
import app.warranty.ui.DividerItemDecoration2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.java.KoinJavaComponent

class ListOfOrdersFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.list_of_orders
    }

    private lateinit var salesOrderItems: List<SalesOrderItem>
    private var binding: ListOfOrdersBinding? = null
    /**
     * Throws if read before onViewCreated sets binding or after onDestroyView clears it.
     */
    private val listOfOrdersBinding get() = binding!!
    private val loadingHandler: LoadingIndicator by inject()
    private val adapter = SalesOrderItemAdapter()
    /**
     * Scoped to the activity through Koin, so other fragments of that activity get the same
     * instance.
     */
    private val listOfOrdersViewModel : ReplacementPartSearchViewModel by sharedViewModel()
    val fragmentTag: String = ListOfOrdersFragment::class.java.simpleName
    private val disposables = CompositeDisposable()
    /**
     * Passed to the divider decoration; nothing here changes it, so it stays 0.
     */
    private var spacing = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(layoutId, container, false)
    }

    companion object {
        fun newInstance() = ListOfOrdersFragment().apply {
            val args = Bundle()
            arguments = args
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before binding is nulled, because listOfOrdersBinding throws afterwards; the
        // adapter field outlives the view.
        listOfOrdersBinding.warrantyListOfOrdersRecyclerView.adapter = null
        binding = null
        // clear() disposes the subscriptions but leaves the container usable for a recreated view.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        listOfOrdersViewModel.setToolbarTitle(getString(R.string.list_of_orders_tittle))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ListOfOrdersBinding.bind(view)
        // The items are read once per view creation; later changes in the view model do not reach
        // this list.
        salesOrderItems = listOfOrdersViewModel.getSalesOrderItems()
        val recyclerView = listOfOrdersBinding.warrantyListOfOrdersRecyclerView
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(DividerItemDecoration2(recyclerView.context, layoutManager.orientation, spacing))
        recyclerView.adapter = adapter
        showOrders(salesOrderItems)
        // An error is only logged, and it ends the subscription, so later taps are not delivered.
        adapter.itemSubject.subscribeBy(onError = { error ->
            val logger: Logger = KoinJavaComponent.get(Logger::class.java)
            logger.sendLogToHandler("SelectFailedPartsForClaimFragment", 'e', "Error getting click event on select order page" + error.message)
        }, onNext = { salesOrderItem ->
            activity?.let { loadingHandler.show(it) }
            listOfOrdersViewModel.selectSalesOrderItem(salesOrderItem)
        }).addTo(disposables)
        // Hides the indicator that a tap showed, then shows the message.
        listOfOrdersViewModel.getOnNoEligibleParts().subscribe { errorMessage ->
            activity?.let {
                loadingHandler.hide(it)
            }
            showDialogWithMessageAndOkAction(errorMessage)
        }.addTo(disposables)
    }

    /**
     * Hides any loading indicator before submitting the list.
     */
    private fun showOrders(claims : List<SalesOrderItem>){
        (activity)?.let { loadingHandler.hide(it) }
        adapter.submitList(claims)
    }


    private fun showDialogWithMessageAndOkAction(message : String){
        // With no context, such as when detached, no dialog is shown.
        context?.let {
            MaterialDialog(it)
                .message(text = message)
                .negativeButton(R.string.ok){dialog ->
                    dialog.dismiss()
                }
                .cornerRadius(res = R.dimen.dialog_corner_radius)
                .show()
        }
    }

}
