/*
 * Onboarding steps; the second step has GPS and ZIP-code variants.
 */
package app.model.enums;

public enum OnboardingPage {
    FIRST_PAGE,
    SECOND_PAGE_GPS,
    SECOND_PAGE_ZIPCODE,
    THIRD_PAGE
}
