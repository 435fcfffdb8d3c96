/*
 * Full-screen congratulations dialog that subscribes to the controller's congratulations modules
 * as soon as its view is created. It picks modules out of the layout's data list by their type
 * tag. On the first non-null layout it loads the prize logo and image, wires the close button,
 * binds the sponsor and feature cards, stores a timestamp and stops listening. Work runs on the IO
 * scheduler and results arrive on the main thread. The subscription ends on error (which also
 * dismisses the dialog), after the first render, or in onDestroyView, which also releases the
 * binding and holders.
 */
package com.es.CEdev.coreFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.res.ids.ResourceIds
import app.controller.DailyGiveawayController
import app.res.ids.databinding.DailyGiveawayPopupBinding
import com.es.CEdev.adapters.FeatureViewHolder
import com.es.CEdev.adapters.SponsorViewHolder
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.DarkModeChecker
import com.es.CEdev.utils.ImageLoader
import com.es.CEdev.utils.PreferencesStore
import com.selveno.domain.models.genericLayout.SuccessGenericLayout
import rx.Subscriber
import rx.Subscription
import org.koin.java.KoinJavaComponent
import java.util.Calendar

/**
 * Congratulations popup that displays the feature, sponsor, and prize image modules.
 */

class DailyGiveawayCongratulationsDialogFragment : DialogFragment() {


    private var binding: DailyGiveawayPopupBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView, so every
     * caller must run while the view exists.
     */
    private val getBinding: DailyGiveawayPopupBinding get() = binding!!

    private val service = KoinJavaComponent.get(DailyGiveawayController::class.java)
    private var subscription: Subscription? = null

    private var sponsorAdapter: SponsorViewHolder? = null
    private var featureAdapter: FeatureViewHolder? = null

    /**
     * The logo URL is prefix + gameId + suffix, so gameId "12" gives the prefix, then "12", then
     * the suffix.
     */
    private val imageUrlPrefix = "https://s7d2.scene7.com/is/image/ExampleBrand/Giveaway_logo_game_"
    private val imageUrlSuffix = "%403x?fmt=png-alpha"
    /**
     * These tags are compared with each module's type, and only the first matching module is used.
     */
    private val prizeCardTag = "dg_prize_card"
    private val sponsorCardTag = "dg_sponsor_card"
    private val featureCardTag = "dg_feature_card"


    private fun subscribeToLayout() {
        subscription = service.congratulationsModules
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<SuccessGenericLayout>() {
                    override fun onCompleted() {}
                    // Any upstream error closes the popup rather than showing a partly filled
                    // layout.
                    override fun onError(e: Throwable) {
                        unsubscribe()
                        dismiss()
                    }

                    // Null emissions are ignored and the subscription stays open until a non-null
                    // layout arrives.
                    override fun onNext(layout: SuccessGenericLayout?) {
                        if (layout != null) {
                            renderLayout(layout)
                            // Stores the current time as an ISO string when the layout is
                            // rendered, not when the user closes the dialog.
                            recordDismissal()
                            unsubscribe()
                        }
                    }
                })
    }

    private fun unsubscribe() {
        subscription?.unsubscribe()
    }


    private fun setupCloseButton() {
        getBinding.closeButton.setOnClickListener {
            dismiss()
        }
    }

    private fun bindFeatureCard(layout: SuccessGenericLayout) {
        val activity = activity ?: return
        // With no feature module in the layout, the feature card is left unbound.
        val feature = layout.data.firstOrNull { it.type == featureCardTag } ?: return
        featureAdapter = FeatureViewHolder(getBinding.featureCard.root, activity).apply {
            bind(feature.data)
        }
    }

    private fun loadPrizeLogo(layout: SuccessGenericLayout) {
        val card = layout.data.firstOrNull { it.type == prizeCardTag } ?: return
        val src = imageUrlPrefix + card.data.gameId + imageUrlSuffix
        val imageLoader = KoinJavaComponent.get(ImageLoader::class.java)
        context?.let {
            imageLoader.loadUrl(it, src, getBinding.logoView)
        }
    }

    private fun loadPrizeImage(layout: SuccessGenericLayout) {
        val context = context ?: return
        val card = layout.data.firstOrNull { it.type == prizeCardTag } ?: return
        // getImage picks the variant for the current dark-mode state.
        val image: String = card.data.getImage(DarkModeChecker.isDarkMode(context))
        KoinJavaComponent.get(ImageLoader::class.java).loadUrl(context, image, getBinding.imageView)
    }

    private fun bindSponsorCard(layout: SuccessGenericLayout) {
        val activity = activity ?: return
        val sponsor = layout.data.firstOrNull { it.type == sponsorCardTag } ?: return
        sponsorAdapter = SponsorViewHolder(getBinding.sponsorCard.root, activity).apply {
            bind(sponsor.data)
        }
    }

    /**
     * Each step looks up its own module and returns early if it is absent, so a layout missing any
     * module still renders the rest.
     */
    private fun renderLayout(layout: SuccessGenericLayout) {
        loadPrizeLogo(layout)
        loadPrizeImage(layout)
        setupCloseButton()
        bindSponsorCard(layout)
        bindFeatureCard(layout)
    }

    private fun recordDismissal() {
        context?.let {
            KoinJavaComponent.get(PreferencesStore::class.java).setDailyGiveawayCongratulationsPopupTimeStamp(
                it, AppUtils.toIsoString(it, Calendar.getInstance()))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the activity's inflater rather than the one passed in.
        val v = requireActivity().layoutInflater.inflate(ResourceIds.daily_giveaway_popup, container, false)
        binding = DailyGiveawayPopupBinding.bind(v)
        // Subscribes only after binding is set, because the callbacks read getBinding.
        subscribeToLayout()
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stop delivering results once the view is gone
        unsubscribe()
        // Unsubscribing before nulling the binding keeps late results from touching a cleared
        // binding.
        binding = null
        sponsorAdapter = null
        featureAdapter = null

    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then, and it stretches the popup to
        // fill the screen.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
    }

    companion object {
        /** Tag of this dialog fragment. */
        private val TAG: String = DailyGiveawayCongratulationsDialogFragment::class.java.simpleName

    }
}
