/*
 * Implements image upload by handing the list and case id unchanged to the repository's
 * uploadImages.
 */
package app.raldalix.usecases

import app.raldalix.repository.RaldalixRepository
import io.reactivex.rxjava3.core.Completable

class UploadCaseImagesUseCaseImpl(private val raldalixRepository: RaldalixRepository):UploadCaseImagesUseCase {
    override fun uploadImages(images: List<String>, salesforceCaseId: String): Completable {
        return raldalixRepository.uploadImages(images, salesforceCaseId)
    }
}
