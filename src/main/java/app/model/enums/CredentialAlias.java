/*
 * Uses the default toString, so any alias string taken from a constant equals its exact name.
 */
package app.model.enums;

/**
 * Aliases under which credentials are stored.
 */
public enum CredentialAlias {
    ALIAS_SERVICE_BENCH_PASSWORD,
    ALIAS_SERVICE_BENCH_USER_NAME,
    ALIAS_QR_PAY_MERCHANT_USERNAME,
    ALIAS_QR_PAY_MERCHANT_TRANSACTION_KEY,
    ALIAS_SERVICE_BECNH_ID,
    ALIAS_SERVICE_BENCH_TOKEN,
    ALIAS_PP_CREDENTIAL
}
