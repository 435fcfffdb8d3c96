/*
 * Lets the user fill three image slots from the camera or the gallery, preview each compressed
 * result, delete it again, and upload the set for the case id passed in the arguments. A tap on a
 * slot stores its index in imageSlot and opens a source dialog. The dialog checks the runtime
 * permission and launches a camera or picker activity. onActivityResult turns the result into a
 * Bitmap and hands it to the view model with the slot. The view model's LiveData events then draw
 * the slot or show dialogs and hide the loader that was shown before the work started. The
 * fragment must be built with newInstance, because onViewCreated throws without the case id
 * argument.
 */
package selveno.raldalix.presentation.ui.addimages

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.controller.LoadingIndicator
import app.push.Logger

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onShow
import com.afollestad.materialdialogs.list.listItems

import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.utils.IntentLauncher
import com.es.CEdev.utils.analytics.Analytics

import java.io.IOException

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import raldalix.app.core.R
import raldalix.app.core.databinding.RaldalixActivityAddImageBinding

class UploadImagesFragment : BaseFragment() {
    companion object {
        /**
         * Log tag for every logger call in this class: the fragment's simple class name.
         */
        private val tag = UploadImagesFragment::class.java.simpleName


        /**
         * The case id goes into the arguments under the same key that onViewCreated reads back. A
         * fragment created without it throws IllegalArgumentException once its view exists.
         */
        fun newInstance(salesforceCaseId: String): UploadImagesFragment {
            val fragment = UploadImagesFragment()
            val bundle = Bundle()
            bundle.putString("raldalix_salesforce_case_id", salesforceCaseId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Reported to BaseFragment. The view actually returned comes from the binding inflated in
     * onCreateView.
     */
    override fun getLayoutResId(): Int {
        return R.layout.raldalix_activity_add_image
    }

    private lateinit var rootView: View

    private lateinit var binding: RaldalixActivityAddImageBinding

    /**
     * Resolved lazily through Koin on first use. show is called before every compress or upload,
     * and each result path calls hide.
     */
    private val loader: LoadingIndicator by inject()

    private val logger: Logger by inject()

    /**
     * Scoped to this fragment by Koin's viewModel delegate, so the same instance survives
     * configuration changes of the fragment.
     */
    private val viewModel: UploadImagesViewModel by viewModel()

    /**
     * Index 0 to 2 of the slot being worked on. Every click handler sets it before opening a
     * dialog, and later steps read it. For example, a tap on the second slot sets 1, the camera
     * result calls compressImage(bitmap, 1), and the observer then draws into ivImage2.
     */
    private var imageSlot: Int = 0

    /**
     * Assigned in onViewCreated from the arguments. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var salesforceCaseId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model receives this fragment's lifecycle events as a lifecycle observer.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager attaches the returned view itself.
        binding = RaldalixActivityAddImageBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments
        // A missing arguments bundle and a missing key both end in the same exception, so the
        // screen cannot run without a case id.
        salesforceCaseId = bundle?.getString("raldalix_salesforce_case_id")
            ?: throw IllegalArgumentException("raldalix_salesforce_case_id not passed")

        setupViews()
        // The observers are bound to viewLifecycleOwner, so they stop with the view and are not
        // duplicated when the view is recreated.
        viewModel.onImageCompressed.observe(viewLifecycleOwner) { compressedImageBitmap ->
            when (imageSlot) {
                0 -> {
                    binding.ivImage1.ivImage.setImageBitmap(compressedImageBitmap)
                    binding.ivImage1.tvImagePlaceholderText.text = ""
                    // Replaces the pick-source listener, so a filled slot now asks for deletion.
                    // renderSlots puts the pick listener back.
                    getImage1Container().setOnClickListener {
                        imageSlot = 0
                        showDeleteConfirmation()
                    }
                    binding.ivImage1.ivImageIcon.setImageResource(R.drawable.raldalix_bg_checkmark)
                    // MULTIPLY blends the tint with the checkmark's own colors. The empty state
                    // uses SRC_IN, which recolors the camera icon fully.
                    binding.ivImage1.ivImageIcon.setColorFilter(
                        ContextCompat.getColor(
                            binding.ivImage1.ivImageIcon.context, R.color.raldalix_checkmark_tint
                        ), PorterDuff.Mode.MULTIPLY
                    )
                }
                1 -> {
                    binding.ivImage2.ivImage.setImageBitmap(compressedImageBitmap)
                    binding.ivImage2.tvImagePlaceholderText.text = ""
                    getImage2Container().setOnClickListener {
                        imageSlot = 1
                        showDeleteConfirmation()
                    }
                    binding.ivImage2.ivImageIcon.setImageResource(R.drawable.raldalix_bg_checkmark)
                    binding.ivImage2.ivImageIcon.setColorFilter(
                        ContextCompat.getColor(
                            binding.ivImage2.ivImageIcon.context, R.color.raldalix_checkmark_tint
                        ), PorterDuff.Mode.MULTIPLY
                    )
                }
                2 -> {
                    binding.ivImage3.ivImage.setImageBitmap(compressedImageBitmap)
                    binding.ivImage3.tvImagePlaceholderText.text = ""
                    getImage3Container().setOnClickListener {
                        imageSlot = 2
                        showDeleteConfirmation()
                    }
                    binding.ivImage3.ivImageIcon.setImageResource(R.drawable.raldalix_bg_checkmark)
                    binding.ivImage3.ivImageIcon.setColorFilter(
                        ContextCompat.getColor(
                            binding.ivImage3.ivImageIcon.context, R.color.raldalix_checkmark_tint
                        ), PorterDuff.Mode.MULTIPLY
                    )
                }
            }
            loader.hide(activity)
        }
        // Compression failed. The slot keeps whatever it showed before.
        viewModel.onImageNotCompressed.observe(viewLifecycleOwner) {
            loader.hide(activity)
            val message = getString(R.string.raldalix_upload_images_error_message_image_not_processed)
            showErrorDialog(message)
        }
        viewModel.onImagesUploaded.observe(viewLifecycleOwner) {
            loader.hide(activity)
            showUploadSuccessDialog()
        }
        viewModel.onImagesNotUploaded.observe(viewLifecycleOwner) {
            loader.hide(activity)
            val message = getString(R.string.raldalix_upload_images_error_message_image_not_uploaded)
            showErrorDialog(message)
        }
        // Upload was requested with no images, reported by the view model as its own event.
        viewModel.onNoImages.observe(viewLifecycleOwner) {
            loader.hide(activity)
            val message = getString(R.string.raldalix_upload_images_error_message_not_images_uploaded)
            showErrorDialog(message)
        }
    }

    private fun setupViews() {
        setupSaveButton()
        setupImageSlots()
    }

    /**
     * Clears only the slot in imageSlot. It tells the view model to drop that image, then restores
     * the empty background, placeholder text, camera icon and pick-source listener. Its only
     * caller is the delete confirmation.
     */
    private fun renderSlots() {
        viewModel.removeImage(imageSlot)
        when (imageSlot) {
            0 -> {
                binding.ivImage1.ivImage.setBackgroundColor(
                    ResourcesCompat.getColor(
                        binding.ivImage1.ivImage.resources, R.color.raldalix_image_background, binding.ivImage1.ivImage.context.theme
                    )
                )
                // A null bitmap removes the preview so the background color shows.
                binding.ivImage1.ivImage.setImageBitmap(null)
                getImage1Placeholder().text = getString(R.string.raldalix_upload_images_image_1_placeholder)
                binding.ivImage1.ivImageIcon.setImageResource(R.drawable.raldalix_bg_camera)
                binding.ivImage1.ivImageIcon.setColorFilter(
                    ContextCompat.getColor(
                        binding.ivImage1.ivImageIcon.context, R.color.raldalix_camera_icon_tint
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.ivImage1.clImageGroup.setOnClickListener {
                    imageSlot = 0
                    showImageSourceDialog()
                }
            }
            1 -> {
                binding.ivImage2.ivImage.setBackgroundColor(
                    ResourcesCompat.getColor(
                        binding.ivImage2.ivImage.resources, R.color.raldalix_image_background, binding.ivImage2.ivImage.context.theme
                    )
                )
                binding.ivImage2.ivImage.setImageBitmap(null)
                getImage2Placeholder().text = getString(R.string.raldalix_upload_images_image_2_placeholder)
                binding.ivImage2.ivImageIcon.setImageResource(R.drawable.raldalix_bg_camera)
                binding.ivImage2.ivImageIcon.setColorFilter(
                    ContextCompat.getColor(
                        binding.ivImage2.ivImageIcon.context, R.color.raldalix_camera_icon_tint
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.ivImage2.clImageGroup.setOnClickListener {
                    imageSlot = 1
                    showImageSourceDialog()
                }
            }
            2 -> {
                binding.ivImage3.ivImage.setBackgroundColor(
                    ResourcesCompat.getColor(
                        binding.ivImage3.ivImage.resources, R.color.raldalix_image_background, binding.ivImage3.ivImage.context.theme
                    )
                )
                binding.ivImage3.ivImage.setImageBitmap(null)
                getImage3Placeholder().text = getString(R.string.raldalix_upload_images_image_3_placeholder)
                binding.ivImage3.ivImageIcon.setImageResource(R.drawable.raldalix_bg_camera)
                binding.ivImage3.ivImageIcon.setColorFilter(
                    ContextCompat.getColor(
                        binding.ivImage3.ivImageIcon.context, R.color.raldalix_camera_icon_tint
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.ivImage3.clImageGroup.setOnClickListener {
                    imageSlot = 2
                    showImageSourceDialog()
                }
            }
        }
    }

    /**
     * If the permission is already granted the camera opens at once. Otherwise the request returns
     * through onRequestPermissionsResult with 1233, which calls this again, and the second call
     * then launches the camera.
     */
    private fun requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                requireActivity().applicationContext, Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Fragment.requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult, not to the activity.
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA), 1233
            )
        } else {
            launchCamera()
        }
    }

    /**
     * Same two-pass flow as the camera, using request code 1232 and the gallery picker.
     */
    private fun requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                requireActivity().applicationContext, Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                1232
            )
        } else {
            launchGalleryPicker()
        }
    }

    /**
     * List index 0 starts the camera flow and index 1 the gallery flow. waitForPositiveButton =
     * false makes a tap act at once, and the dialog then dismisses itself.
     */
    private fun showImageSourceDialog() {
        MaterialDialog(requireActivity()).show {
            negativeButton {
                it.dismiss()
            }
            listItems(items = listOf(
                getString(R.string.raldalix_upload_images_option_camera), getString(R.string.raldalix_upload_images_option_gallery)
            ), waitForPositiveButton = false) { _, which, _ ->
                if (which == 0) {
                    this@UploadImagesFragment.requestCameraPermission()
                } else if (which == 1) {
                    this@UploadImagesFragment.requestStoragePermission()
                }
                this.dismiss()
            }
            // Sets an accessibility description on the Cancel button.
            view.buttonsLayout?.findViewById<TextView>(R.id.md_button_negative)?.contentDescription =
                getString(R.string.raldalix_dialog_cancel_button_content_description)
            // List rows only have view holders after layout, so their descriptions are set once
            // the dialog shows. Rows not yet bound return null and are skipped.
            onShow {
                val rv = it.view.contentLayout.recyclerView
                if (rv != null) {
                    rv.findViewHolderForAdapterPosition(0)?.itemView?.contentDescription =
                        getString(R.string.raldalix_upload_images_option_camera_content_description)
                    rv.findViewHolderForAdapterPosition(1)?.itemView?.contentDescription =
                        getString(R.string.raldalix_upload_images_option_gallery_content_description)
                }
            }
        }
    }

    /**
     * Shows a plain message with an OK button. Dismissing it triggers nothing else.
     */
    private fun showErrorDialog(message: String) {
        MaterialDialog(requireActivity()).message(
            text = message
        ).positiveButton()
            .cornerRadius(res = R.dimen.raldalix_dialog_corner_radius).show {
                view.buttonsLayout?.findViewById<TextView>(R.id.md_button_positive)?.contentDescription =
                    getString(R.string.raldalix_dialog_ok_button_content_description)
            }
    }

    /**
     * The empty negative callback only closes the dialog. The positive button clears the slot in
     * imageSlot, which the tapped slot's listener has just set.
     */
    private fun showDeleteConfirmation() {
        MaterialDialog(requireActivity()).show {
            title(text = this@UploadImagesFragment.getString(R.string.raldalix_upload_images_delete_image_title))
            negativeButton { }
            positiveButton(text = this@UploadImagesFragment.getString(R.string.raldalix_upload_images_delete_image_button)) {
                this@UploadImagesFragment.renderSlots()
            }
        }
    }

    /**
     * Not cancelable, so the only way out is the positive button, which finishes the host
     * activity.
     */
    private fun showUploadSuccessDialog() {
        MaterialDialog(requireActivity()).apply {
            message(text = this@UploadImagesFragment.getString(R.string.raldalix_upload_images_success_message))
            positiveButton {
                this@UploadImagesFragment.activity?.finish()
            }
            cancelable(false)
            cornerRadius(res = R.dimen.raldalix_dialog_corner_radius)
        }.show {
            view.contentLayout.findViewById<TextView>(R.id.md_text_message)?.contentDescription =
                context.getString(R.string.raldalix_upload_images_success_message_content_description)
            view.buttonsLayout?.findViewById<TextView>(R.id.md_button_positive)?.contentDescription =
                this@UploadImagesFragment.getString(R.string.raldalix_dialog_ok_button_content_description)
        }
    }

    /**
     * Below API 28 it uses the deprecated MediaStore.getBitmap, from 28 on ImageDecoder. An
     * IOException shows an error dialog, is logged, and yields null. The caller then hides the
     * loader. Other exceptions are not caught here.
     */
    @Suppress("DEPRECATION")
    private fun decodeBitmapFromUri(selectedImageUri: Uri): Bitmap? {
        return try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                MediaStore.Images.Media.getBitmap(
                    requireActivity().contentResolver, selectedImageUri
                )
            else
                ImageDecoder.decodeBitmap(
                    ImageDecoder.createSource(
                        requireActivity().contentResolver, selectedImageUri
                    )
                )
        } catch (e: IOException) {
            val errorMessage = getString(R.string.raldalix_upload_images_error_message_image_not_processed)
            showErrorDialog(errorMessage)
            logger.logLevel(Logger.ERROR_LEVEL, tag, "Error converting Uri to image Bitmap. ${e.message}")
            null
        }
    }

    private fun launchCamera() {
        try {
            // ACTION_IMAGE_CAPTURE is sent without an output URI, so the camera returns its
            // picture as a Bitmap in the "data" extra. onActivityResult handles it under 1235.
            startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1235
            )
        } catch (e: ActivityNotFoundException) {
            // Only logged. No dialog is shown, so the tap appears to do nothing.
            logger.logLevel(Logger.ERROR_LEVEL, tag, "Error opening take photo activity. ${e.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including each return from the camera or picker activity.
        Analytics.trackScreen("Raldalix Add Image")
    }

    /**
     * Request code 1234 is the gallery, which sends a content URI to decode. 1235 is the camera,
     * which sends a Bitmap extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result counts only if it is RESULT_OK and carries a bitmap extra or a URI. For
        // example, RESULT_OK with a null intent falls to the else branch and shows the error
        // dialog.
        if (resultCode == Activity.RESULT_OK && (data?.extras?.get("data") != null || data?.data != null)) {
            when (requestCode) {
                1234 -> {
                    // The loader is shown before decoding, so both the null-decode branch and the
                    // view model events must hide it.
                    loader.show(activity)
                    val selectedImageUri = data?.data as Uri
                    val bitmap = decodeBitmapFromUri(selectedImageUri)
                    if (bitmap != null) {
                        viewModel.compressImage(bitmap, imageSlot)
                    } else {
                        loader.hide(activity)
                    }
                }
                1235 -> {
                    loader.show(activity)
                    // The camera extra is already a Bitmap, so it goes to compression without
                    // decoding.
                    val image = data?.extras?.get("data") as Bitmap
                    viewModel.compressImage(image, imageSlot)
                }
                else -> {
                    // No loader was shown on this path, so nothing needs hiding.
                    logger.logLevel(Logger.ERROR_LEVEL, tag, "Unexpected error when getting image from intent data, request code not recognized")
                }
            }
        } else {
            // A user cancel is silent. Any other result code or missing data shows an error.
            if (resultCode != Activity.RESULT_CANCELED) {
                val errorMessage = this@UploadImagesFragment.getString(R.string.raldalix_upload_images_error_message_error_getting_image_from_intent_data)
                showErrorDialog(errorMessage)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A first entry of 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. An empty array, as
        // after an interrupted request, counts as denial and opens the app settings. On grant, the
        // request function is called again and now launches.
        if (requestCode == 1233 && grantResults.isNotEmpty() && grantResults.first() == 0) {
            requestCameraPermission()
        } else if (requestCode == 1233 && (grantResults.isEmpty() || grantResults.first() == -1)) {
            IntentLauncher.openAppSettings(context)
        } else if (requestCode == 1232 && grantResults.isNotEmpty() && grantResults.first() == 0) {
            requestStoragePermission()
        } else if (requestCode == 1232 && (grantResults.isEmpty() || grantResults.first() == -1)) {
            IntentLauncher.openAppSettings(context)
        }
    }

    /**
     * The accessors map the binding's included slot layouts to names. imageSlot 0 corresponds to
     * ivImage1, 1 to ivImage2 and 2 to ivImage3.
     */
    private fun getImage1Container(): ConstraintLayout {
        return binding.ivImage1.clImageGroup
    }

    private fun getImage2Container(): ConstraintLayout {
        return binding.ivImage2.clImageGroup
    }

    private fun getImage3Container(): ConstraintLayout {
        return binding.ivImage3.clImageGroup
    }

    private fun getImage1Placeholder(): TextView {
        return binding.ivImage1.tvImagePlaceholderText
    }

    private fun getImage2Placeholder(): TextView {
        return binding.ivImage2.tvImagePlaceholderText
    }

    private fun getImage3Placeholder(): TextView {
        return binding.ivImage3.tvImagePlaceholderText
    }

    private fun getSaveButton(): TextView {
        return binding.btnSave
    }

    private fun launchGalleryPicker() {
        // Picks from shared external images, and its result is handled in onActivityResult under
        // request code 1234.
        val pickPhotoIntent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickPhotoIntent.type = "image/*"
        try {
            startActivityForResult(pickPhotoIntent, 1234)
        } catch (e: ActivityNotFoundException) {
            // As with the camera, a missing picker app is only logged.
            logger.logLevel(Logger.ERROR_LEVEL, tag, "Error opening pick photo activity. ${e.message}")
        }
    }

    private fun setupSaveButton() {
        getSaveButton().setOnClickListener {
            // The loader stays up until one of the upload observers fires: uploaded, not uploaded,
            // or no images.
            loader.show(activity)
            viewModel.uploadImages(salesforceCaseId = salesforceCaseId)
        }
    }

    /**
     * Sets the starting empty state of all three slots: accessibility descriptions, placeholder
     * texts, and listeners that record the slot index before opening the source dialog.
     */
    private fun setupImageSlots() {
        getImage1Container().contentDescription = getString(R.string.raldalix_upload_images_image_1_content_description)
        getImage2Container().contentDescription = getString(R.string.raldalix_upload_images_image_2_content_description)
        getImage3Container().contentDescription = getString(R.string.raldalix_upload_images_image_3_content_description)

        getImage1Placeholder().text = getString(R.string.raldalix_upload_images_image_1_placeholder)
        getImage2Placeholder().text = getString(R.string.raldalix_upload_images_image_2_placeholder)
        getImage3Placeholder().text = getString(R.string.raldalix_upload_images_image_3_placeholder)

        getImage1Container().setOnClickListener {
            imageSlot = 0
            showImageSourceDialog()
        }
        getImage2Container().setOnClickListener {
            imageSlot = 1
            showImageSourceDialog()
        }
        getImage3Container().setOnClickListener {
            imageSlot = 2
            showImageSourceDialog()
        }
    }
}
