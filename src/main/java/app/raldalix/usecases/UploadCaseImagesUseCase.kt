/*
 * Contract for uploading a list of images to one case, completing without a value.
 */
package app.raldalix.usecases

import io.reactivex.rxjava3.core.Completable

interface UploadCaseImagesUseCase {
    fun uploadImages(images: List<String>, salesforceCaseId: String): Completable
}
