package app.usecase

import app.api.response.SessionViewModel

class CompanyNameProviderImpl(
    private val userRepository: SessionViewModel
) : CompanyNameProvider {
    /**
     * A null company name is turned into a Throwable, not an empty string.
     */
    override fun observeCompanyName(): f.a.a0.b.x<String> {
        return userRepository.getCompanyName()?.run {
            f.a.a0.b.x.m(this)
        } ?: f.a.a0.b.x.i(Throwable("The company name was null"))
    }
}
