/*
 * Main app sections; with no custom toString, each prints its constant name, such as
 * "RHEEM_CLAIMS".
 */
package app.model.enums;

/**
 * Main app sections.
 */
public enum AppSection {

    DYNAMIC,
    WARRANTY,
    HOME,
    PARTSLIST,
    PRODUCT,
    DOCUMENTS,
    AHRI,
    CLAIMS,
    STOCKS,
    AUTHENTICATION,
    DAILY_GIVEAWAY,
    CALCULATORS,
    EXPRESS_ORDER,
    LEADER_BOARD,
    RALDALIX,
    QR_PAYMENTS,
    RHEEM_CLAIMS;

}
