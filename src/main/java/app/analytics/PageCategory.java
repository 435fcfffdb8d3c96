package app.analytics;

/**
 * The kind of web page a URL opens, as reported to analytics (see AppUtils.getPageCategory).
 */
public enum PageCategory {
    PUSH("push"),
    CART("cart"),
    ACCOUNT("account"),
    SHOP("shop"),
    FAQS("faqs"),
    TERMS_OF_SERVICE("terms of service"),
    PRIVACY_POLICY("privacy policy"),
    ACCESSIBILITY("accessibility"),
    OTHER("other");

    private final String value;

    PageCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
