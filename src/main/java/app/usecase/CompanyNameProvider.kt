package app.usecase

/**
 * Source for the user's company name.
 */
interface CompanyNameProvider {
    fun observeCompanyName(): f.a.a0.b.x<String>
}
