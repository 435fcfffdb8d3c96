package app.raldalix.mapper

import app.raldalix.model.RateTechnicalSupportResponse

/**
 * Checks whether a rate support response carries data.
 */
class CaseFieldChecker {
    /**
     * Return true if the response has data.
     * @param rateSupportResponse a RateSupportResponse model.
     */
    fun hasValue(rateSupportResponse: RateTechnicalSupportResponse?): Boolean {
        // A null response or null data gives false; any non-null data gives true.
        return rateSupportResponse?.data != null
    }
}
