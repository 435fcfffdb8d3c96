/*
 * Prepares images for a case upload and sends them. compressImage works off the main thread: it
 * scales the bitmap down if it is too large and JPEG-encodes it at quality 50. It then stores the
 * result as a Base64 string under the caller's slot number and decodes it again, so the UI can
 * show the compressed image through onImageCompressed. removeImage drops a slot, and uploadImages
 * passes every stored string to the use case, reporting the outcome through the LiveData fields.
 * All subscriptions share one CompositeDisposable, which clear empties on the observed lifecycle's
 * ON_DESTROY.
 */
package selveno.raldalix.presentation.ui.addimages

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.push.Logger as CustomLoggingHandler
import app.raldalix.usecases.UploadCaseImagesUseCase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class UploadImagesViewModel(
    private val logger: CustomLoggingHandler,
    private val uploadImagesUseCase: UploadCaseImagesUseCase
) : ViewModel(), LifecycleObserver {

    companion object {
        private val TAG = UploadImagesViewModel::class.java.simpleName
    }

    private val disposables = CompositeDisposable()
    /**
     * Keyed by slot number, so compressing a new image into an occupied slot replaces the earlier
     * one.
     */
    private val hashMapOfImages: HashMap<Int, String> = hashMapOf()

    val onImageCompressed = MutableLiveData<Bitmap>()
    val onImageNotCompressed = MutableLiveData<Throwable>()
    val onImagesUploaded = MutableLiveData<Boolean>()
    val onImagesNotUploaded = MutableLiveData<Throwable>()
    val onNoImages = MutableLiveData<Throwable>()

    private fun compressBitmap(bitmap: Bitmap, whichImage: Int): Bitmap {
        val outStream = ByteArrayOutputStream()
        val compressFormat = Bitmap.CompressFormat.JPEG
        val compressQuality = 50

        // The JPEG bytes are kept instead of the scaled bitmap, so both the stored string and the
        // returned preview show the compressed quality.
        val didCompress = scaleBitmapIfNecessary(bitmap).compress(compressFormat, compressQuality, outStream)
        if (didCompress) {
            val imageAsByteArray = outStream.toByteArray()
            storeEncodedImage(imageAsByteArray, whichImage)
            return BitmapFactory.decodeStream(ByteArrayInputStream(imageAsByteArray))
        } else {
            // Thrown inside the Single's callable, so it reaches the error handler in
            // compressImage and is posted to onImageNotCompressed.
            throw Throwable("Could not compress image")
        }
    }

    private fun scaleBitmapIfNecessary(bitmap: Bitmap): Bitmap {
        val maximumAcceptableResolution = 2073600

        // Only images above the maximum acceptable resolution are scaled down.
        val pixelCount = bitmap.width * bitmap.height
        if (pixelCount > maximumAcceptableResolution) {

            // Integer division. A 4000x3000 image has 12,000,000 pixels, which gives 5, so each
            // side is divided by 5, giving 800x600. Between one and two times the limit the
            // quotient is 1, and the image passes through unscaled.
            val sizeOverMax = pixelCount / maximumAcceptableResolution
            if (sizeOverMax > 1) {
                val newWidth = bitmap.width / sizeOverMax
                val newHeight = bitmap.height / sizeOverMax
                return try {
                    // If createScaledBitmap throws IllegalArgumentException, the error is logged
                    // and the unscaled bitmap is compressed instead.
                    Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
                } catch (e: IllegalArgumentException) {
                    logger.logLevelWithCrash(CustomLoggingHandler.ERROR_LEVEL, TAG, "scaleBitmapIfNecessary had an error. ${e.message}", true)
                    bitmap
                }
            }
        }
        return bitmap
    }

    private fun storeEncodedImage(byteArray: ByteArray, which: Int) {
        val imageAsBase64EncodedString = Base64.encodeToString(byteArray, 11)
        hashMapOfImages[which] = imageAsBase64EncodedString
    }

    fun compressImage(bitmap: Bitmap, which: Int) {
        this.disposables.add(
            Single.fromCallable { compressBitmap(bitmap, which) }
                .subscribeOn(ComputationScheduler())
                .observeOn(mainThread())
                .subscribe(
                    {
                        onImageCompressed.postValue(it)
                    },
                    {
                        // The failure is logged here as well as posted, so observers of
                        // onImageNotCompressed get the same Throwable.
                        logger.logLevel(CustomLoggingHandler.ERROR_LEVEL, TAG, "Error processing/compressing image from intent: ${it.message}")
                        onImageNotCompressed.postValue(it)
                    }
                )
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        // clear disposes the current subscriptions but leaves the container usable, so later
        // compress or upload calls still subscribe.
        this.disposables.clear()
    }

    fun removeImage(which: Int) {
        this.hashMapOfImages.remove(which)
    }

    fun uploadImages(salesforceCaseId: String) {
        // The list follows HashMap iteration, which is not guaranteed to match slot order.
        val imagesToUpload = this.hashMapOfImages.values.toList()
        if (imagesToUpload.isEmpty()) {
            // With no stored images, this posts to onNoImages and never calls the use case.
            this.onNoImages.postValue(Throwable("User hasn't taken or uploaded any images yet"))
            return
        }

        this.disposables.add(
            uploadImagesUseCase.uploadImages(images = imagesToUpload, salesforceCaseId = salesforceCaseId)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread())
                .subscribe(
                    {
                        // The stored images are not removed after a successful upload, so calling
                        // this again sends them again.
                        this.onImagesUploaded.postValue(true)
                    },
                    {
                        this.onImagesNotUploaded.postValue(it)
                    }
                )
        )
    }
}
