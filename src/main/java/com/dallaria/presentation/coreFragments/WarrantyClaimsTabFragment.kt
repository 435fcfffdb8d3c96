/*
 * Hosts a two-page tab pager for a warranty claim, with general details at index 0 and parts at
 * index 1. It chooses and reacts to tab selection based on a nullable Boolean flag from the
 * activity-scoped view model. onViewCreated builds the pager, sets up the tabs and their listener,
 * and observes the credit memo and refresh results. Choosing the parts tab either opens a dialog
 * to pick the orders flow or the parts flow, or calls requestSubmit, depending on that flag.
 * onResume re-selects a tab from the same flag every time the fragment resumes.
 */
package com.dallaria.presentation.coreFragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.warranty.feature.R
import app.ui.adapters.TabsPagerAdapter
import app.warranty.feature.databinding.FragmentWarrantyClaimsTabsBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.es.CEdev.customViews.CustomViewPager
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.utils.RobotoFonts
import com.google.android.material.tabs.TabLayout
import com.dallaria.presentation.activity.ListOfOrdersActivity
import com.dallaria.presentation.activity.SelectPartsForClaimActivity
import com.dallaria.presentation.viewModels.WarrantyReplacementViewModel
import io.reactivex.disposables.CompositeDisposable
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WarrantyClaimsTabFragment : BaseFragment() {

    private val viewModel: WarrantyReplacementViewModel by sharedViewModel()

    private val disposables = CompositeDisposable()

    private var _binding: FragmentWarrantyClaimsTabsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any read outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var regularTypeface: Typeface
    private lateinit var boldTypeface: Typeface

    override fun getLayoutResId(): Int = R.layout.fragment_warranty_claims_tabs

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWarrantyClaimsTabsBinding.inflate(inflater, container, false)
        regularTypeface = RobotoFonts.loadRobotoRegular(activity)
        boldTypeface = RobotoFonts.loadRobotoBold(activity)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // True selects tab 0, false selects tab 1, and null leaves the current tab alone. If
        // selecting tab 1 here changes the tab, the listener from setupTabs fires, so a false flag
        // can call requestSubmit on resume.
        if (viewModel.isFromRheemWarranty() == true) {
            binding.warrantyClaimsTabs.getTabAt(0)?.select()
        }else if(viewModel.isFromRheemWarranty() == false){
            binding.warrantyClaimsTabs.getTabAt(1)?.select()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()

        val viewPager = binding.warrantyClaimsViewpager
        val tabLayout = binding.warrantyClaimsTabs

        // With only two pages, a limit of 2 keeps both child fragments alive instead of recreating
        // them on each swipe.
        viewPager.offscreenPageLimit = 2
        val warrantyDetailsTabTitle: String = activity.getString(R.string.warranty_claims_general_tab_title)
        val genericProductTabTitle: String = activity.getString(R.string.warranty_claims_parts_tab_title)

        // Titles must follow the fragment order because the hard-coded indices 0 and 1 elsewhere
        // assume general first and parts second.
        val titlesList: ArrayList<String> = arrayListOf(
            warrantyDetailsTabTitle,
            genericProductTabTitle
        )

        val fragments: MutableList<BaseFragment> = mutableListOf(
            WarrantyGeneralFragment.createInstance(),
            WarrantyPartsFragment.newInstance()
        )
        // childFragmentManager nests the pages under this fragment's lifecycle.
        viewPager.adapter = TabsPagerAdapter(childFragmentManager, fragments, titlesList)
        // The flag is read once here, and the tab listener keeps that value even if the view model
        // changes later.
        setupTabs(tabLayout, viewPager, activity,viewModel.isFromRheemWarranty())

        viewModel.creditMemoSuccessLiveData.observe(viewLifecycleOwner) {
            applyWarningColors(tabLayout, it)
        }
        viewModel.refreshLiveData.observe(viewLifecycleOwner) {
            selectPartsTab(tabLayout,it)
        }
    }


    /**
     * A false value is ignored, so this only ever moves to the parts tab.
     */
    private fun selectPartsTab(tabLayout: TabLayout, refresh: Boolean) {
        if(refresh){
            tabLayout.getTabAt(1)?.select()
        }
    }

    private fun setupTabs(
        tabLayout: TabLayout,
        viewPager: CustomViewPager,
        activity: FragmentActivity,
        isFromWarrantyDetails: Boolean?
    ) {

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.warranty_tab_accent))
        tabLayout.setTabTextColors(ContextCompat.getColor(requireContext(), R.color.warranty_tab_text), ContextCompat.getColor(requireContext(), R.color.warranty_tab_accent))

        tabLayout.setupWithViewPager(viewPager)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Both branches require tab 1, so a null flag triggers neither.
                if (tab?.position == 1 && isFromWarrantyDetails == true) {
                    showClaimTypeDialog(activity, tabLayout)
                }
                if (tab?.position == 1 && isFromWarrantyDetails == false) {
                    viewModel.requestSubmit()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit

        })
    }

    /**
     * A false value does not restore the default colors set in setupTabs.
     */
    private fun applyWarningColors(tabLayout: TabLayout, hasWarning: Boolean) {
        if (hasWarning) {
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.warranty_tab_warning))
            tabLayout.setTabTextColors(ContextCompat.getColor(requireContext(), R.color.warranty_tab_text), ContextCompat.getColor(requireContext(), R.color.warranty_tab_warning_text))
        }
    }

    /**
     * Both buttons save the unit information before starting their activity. With the library's
     * default auto-dismiss, onDismiss runs after either button press or a cancel and returns the
     * user to tab 0, so the parts tab does not stay selected.
     */
    private fun showClaimTypeDialog(activity: FragmentActivity, tabLayout: TabLayout) {
        val dialog = MaterialDialog(activity).apply {
            title(R.string.warranty_claim_type_title)
            positiveButton(R.string.warranty_claim_type_orders) {
                viewModel.saveUnitInformation()
                startActivity(ListOfOrdersActivity.createIntent(activity))
            }
            negativeButton(R.string.warranty_claim_type_parts) {
                viewModel.saveUnitInformation()
                startActivity(SelectPartsForClaimActivity.createIntent(activity))
            }
            cornerRadius(res = R.dimen.dialog_corner_radius)
            onDismiss {
                tabLayout.getTabAt(0)?.select()
            }
        }

        // Safe calls leave the default size in place if the buttons layout or a button is missing;
        // 12f is in sp.
        dialog.view.buttonsLayout?.findViewById<Button>(R.id.dialog_button_primary)?.apply {
            textSize = 12f
        }
        dialog.view.buttonsLayout?.findViewById<Button>(R.id.dialog_button_secondary)?.apply {
            textSize = 12f
        }
        // Binding the dialog to the view's lifecycle closes it when the view is destroyed.
        dialog.lifecycleOwner(viewLifecycleOwner)

        dialog.show()
    }

    companion object {

        /**
         * The arguments bundle is empty because the fragment takes no parameters.
         */
        fun newInstance(): WarrantyClaimsTabFragment {
            val fragment = WarrantyClaimsTabFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
