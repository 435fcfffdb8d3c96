/*
 * Shows the payment form inside a WebView. newInstance stores the token and the standalone flag as
 * arguments, and onViewCreated reads them back, enables JavaScript, registers PaymentJsBridge and
 * loads the HTML that WebViewViewModel builds from the token.
 */
package com.elvevo.presentation.webpage

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.payment.ui.R
import app.payment.ui.databinding.FragmentWebViewPaymentsBinding
import com.es.CEdev.framework.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class WebViewPaymentsFragment : BaseFragment() {

    private val viewModel: WebViewViewModel by viewModel()
    private lateinit var binding: FragmentWebViewPaymentsBinding
    private lateinit var rootView: View
    private lateinit var formToken: String
    private var standaloneFlow: Boolean = false

    companion object {
        private val TAG = WebViewPaymentsFragment::class.java.simpleName
        /**
         * These argument keys must match the ones read in onViewCreated.
         */
        fun newInstance(token: String, standaloneFlow: Boolean): WebViewPaymentsFragment {
            val fragment = WebViewPaymentsFragment()
            val args = Bundle()
            args.putString("payment_form_token", token)
            args.putBoolean("payment_standalone_flow", standaloneFlow)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_web_view_payments

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentWebViewPaymentsBinding.inflate(inflater, container, false).apply {
            rootView = root
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        formToken = arguments?.getString("payment_form_token")
            ?: throw IllegalArgumentException("payment_form_token not passed")

        // As in the activity, a missing flag reads as false; only null arguments throw.
        standaloneFlow = arguments?.getBoolean("payment_standalone_flow")
            ?: throw IllegalArgumentException("payment_standalone_flow not passed")

        binding.webView.settings.javaScriptEnabled = true

        // Page script sees the bridge as androidInterface, and only when the fragment is attached
        // to an activity. It is added before loadData because an added interface becomes visible
        // on the next page load.
        activity?.let {
            binding.webView.addJavascriptInterface(
                PaymentJsBridge(it, standaloneFlow),
                "androidInterface"
            )
        }

        binding.webView.settings.loadsImagesAutomatically = true
        binding.webView.settings.textZoom = 90
        // The HTML goes in as UTF-8 bytes encoded in base64, so characters such as # or % in the
        // markup are not read as URL syntax.
        binding.webView.loadData(
            Base64.encodeToString(viewModel.getHtml(formToken).toByteArray(Charsets.UTF_8), Base64.NO_PADDING),
            "text/html; charset=utf-8",
            "base64"
        )
        binding.webView.webViewClient = PaymentWebViewClient()
    }
}
