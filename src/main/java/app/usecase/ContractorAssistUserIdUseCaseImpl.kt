/*
 * Serves user ids from a StoreNotice. The reactive id comes from its message stream, and the
 * immediate id is its title, which must be non-null or value throws.
 */
package app.usecase

import app.api.response.StoreNotice
import io.reactivex.rxjava3.core.Single

class ContractorAssistUserIdUseCaseImpl(
    private val contractorAssistRepository: StoreNotice
) : UserIdUseCase {

    override fun getUserIdSingle(): Single<String> =
        contractorAssistRepository.observeMessages()

    override fun value(): String =
        contractorAssistRepository.title!!


}
