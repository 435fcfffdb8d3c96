/*
 * Runs a camera scanner limited to QR codes and turns each decoded code into either a payment
 * summary screen or an error dialog. onViewCreated sets up the decoder, starts continuous
 * decoding, attaches a torch listener and asks for camera permission, while onPause and onResume
 * stop and restart the camera with the lifecycle. A decoded result pauses the camera, shows a
 * loading indicator while the view model validates the text, then opens PaymentSummaryActivity or
 * an error dialog whose button resumes scanning. The view model is scoped to the host activity, so
 * torch clicks and a debug-panel payment id reach this fragment through its LiveData, and torch
 * state flows back the same way.
 */
package com.elvevo.presentation.qrscan

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.es.CEdev.customViews.ErrorDialogFragment
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.framework.BaseNavActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.elvevo.presentation.paymentsummary.PaymentSummaryActivity
import app.controller.LoadingIndicator
import app.payment.ui.R
import app.payment.ui.databinding.ScanQrPaymentBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ScanQrPaymentFragment : BaseFragment() {
    private lateinit var binding: ScanQrPaymentBinding
    private lateinit var rootView: View

    /**
     * Scoped to the host activity, so this is the same instance the activity posts torch clicks to
     * and observes for the torch icon.
     */
    private val viewModel: ScanQrViewModel by sharedViewModel()
    private val paymentService: LoadingIndicator by inject()

    /**
     * Follows the torch as last reported by the torch listener, and decides whether the next torch
     * request turns the light on or off.
     */
    private var torchOn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the view model makes its ON_RESUME handler run on each resume of this
        // fragment, which is how a debug-panel payment id reaches qrCodeLiveData.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ScanQrPaymentBinding.inflate(inflater, container, false)

        rootView = binding.root
        return rootView
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the fragment is not in the foreground; onResume starts it
        // again.
        pauseBarcodeView()
    }

    /**
     * Request code 0 is the one requestCameraPermission uses; any non-empty result, granted or
     * denied, resumes the scanner once the dialog closes.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result means the request was interrupted, so it is asked again
        if (requestCode == 0 && grantResults.isEmpty()) {
            requestCameraPermission()
        } else {
            resumeScanner()
        }
    }

    override fun onResume() {
        super.onResume()
        resumeScanner()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_scan_qr_payment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupScanner()
        bindTorchButton()
        initClickListeners()

        viewModel.torchRequestLiveData.observe(viewLifecycleOwner, ::onTorchStateChanged)
        viewModel.qrCodeLiveData.observe(viewLifecycleOwner, ::onQrCodeScanned)
    }

    /**
     * A code from the view model goes straight to the summary without validation, and the host
     * activity is then finished.
     */
    private fun onQrCodeScanned(qrCode: String) {
        openPaymentSummary(qrCode)
        activity?.finish()
    }

    /**
     * Each request flips the light from torchOn: with torchOn false the light goes on, and the
     * torch listener then sets torchOn to true so the next request turns it off.
     */
    private fun onTorchStateChanged(torchRequest: Boolean) {
        if (torchOn) {
            binding.barcodeScanner.setTorchOff()
        } else {
            binding.barcodeScanner.setTorchOn()
        }
    }

    /**
     * Runs from the decode callback with the camera already paused. The indicator is hidden on
     * both paths; a valid code opens the summary using the scanned text as the payment order id.
     */
    private fun handleQrData(qrCodeData: String) {
        paymentService.show(activity as BaseNavActivity)
        if (viewModel.isValidPaymentQr(qrCodeData)) {
            openPaymentSummary(qrCodeData)
            paymentService.hide()
        } else {
            paymentService.hide()
            showErrorDialog()
        }
    }

    private fun bindTorchButton() {
        // The scan button, visible only on the second tab, asks for one decode using the same
        // handling callback as continuous mode.
        binding.scanButton.setOnClickListener {
            binding.barcodeScanner.decodeSingle(barCodeCallback)
        }
    }

    private fun requestCameraPermission() {
        // Asks only while attached and while the permission is not held; the answer arrives in
        // onRequestPermissionsResult with request code 0.
        if (context != null && activity != null && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                0
            )
        }
    }

    private fun setupScanner() {
        // Only QR_CODE is decoded, so other barcode formats never reach the callback.
        binding.barcodeScanner.barcodeView.decoderFactory = DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE))
        binding.barcodeScanner.initializeFromIntent(activity?.intent)
        binding.barcodeScanner.decodeContinuous(barCodeCallback)
        // Keeps torchOn in step with the scanner and publishes the state for the activity's icon
        // tint; postValue lets the listener run off the main thread.
        binding.barcodeScanner.setTorchListener(
            object : DecoratedBarcodeView.TorchListener {
                override fun onTorchOff() {
                    torchOn = false
                    viewModel.torchStateLiveData.postValue(false)
                }

                override fun onTorchOn() {
                    torchOn = true
                    viewModel.torchStateLiveData.postValue(true)
                }
            }
        )
        requestCameraPermission()
    }

    private fun pauseBarcodeView() {
        binding.barcodeScanner.pause()
    }

    private fun resumeScanner() {
        binding.barcodeScanner.resume()
    }

    /**
     * Pausing first keeps further frames from delivering more results while this code is being
     * handled.
     */
    private val barCodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            pauseBarcodeView()
            handleQrData(result.text)
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    /**
     * Does nothing while the fragment is detached, because context is then null.
     */
    private fun openPaymentSummary(paymentOrderId: String) {
        val context = context
        if (context != null) {
            activity?.startActivity(PaymentSummaryActivity.createIntent(context, paymentOrderId))
        }
    }

    /**
     * The trailing lambda runs from the dialog button and resumes the camera, which has stayed
     * paused since the decode.
     */
    private fun showErrorDialog() {
        val context = context
        if (context != null) {
            ErrorDialogFragment.create(
                parentFragmentManager,
                context.getString(R.string.fragment_scan_qr_payment_error_dialog_title),
                context.getString(R.string.fragment_scan_qr_payment_error_dialog_button_text)
            ) { resumeScanner() }
        }
    }

    private val resultCallback: BarcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {}
        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    private fun startScanning() {
        binding.barcodeScanner.decodeContinuous(barCodeCallback)
    }

    private fun startScanningWithPoints() {
        binding.barcodeScanner.decodeContinuous(resultCallback)
    }

    /**
     * Starts on the first tab, so the scan button stays hidden until the second tab is chosen.
     */
    private fun initClickListeners() {
        selectDecodeTab()
        with(binding) {
            firstTab.setOnClickListener { onFirstButtonClick(it) }
            secondTab.setOnClickListener { onSecondButtonClick(it) }
        }
    }

    /**
     * Shows the scan button and switches continuous decoding to resultCallback, so a code is
     * handled only when the button triggers a single decode.
     */
    private fun onSecondButtonClick(it: View) {
        selectOtherTab()
        startScanningWithPoints()
    }

    private fun onFirstButtonClick(it: View) {
        selectDecodeTab()
        startScanning()
    }

    /**
     * Selected and unselected styles are set as a pair so exactly one tab looks active;
     * selectOtherTab is the mirror image.
     */
    private fun selectDecodeTab() {
        with(binding.scanButton) {
            visibility = View.GONE
        }
        binding.firstTab.background = resources.getDrawable(R.drawable.bg_first_tab_selected, context?.theme)
        binding.firstTab.setTextColor(Color.WHITE)

        binding.secondTab.background = resources.getDrawable(R.drawable.bg_second_tab_unselected, context?.theme)
        binding.secondTab.setTextColor(ContextCompat.getColor(requireContext(), R.color.unselected_tab_text))
    }

    private fun selectOtherTab() {
        with(binding.scanButton) {
            visibility = View.VISIBLE
        }
        binding.secondTab.background = resources.getDrawable(R.drawable.bg_second_tab_selected, context?.theme)
        binding.secondTab.setTextColor(Color.WHITE)

        binding.firstTab.background = resources.getDrawable(R.drawable.bg_first_tab_unselected, context?.theme)
        binding.firstTab.setTextColor(ContextCompat.getColor(requireContext(), R.color.unselected_tab_text))
    }

    companion object {
        /**
         * Used by the host activity to create the fragment it adds.
         */
        fun newInstance() = ScanQrPaymentFragment()
        private val TAG = ScanQrPaymentFragment::class.java.simpleName
    }
}
