// Stand-in for PlugPDF's PlugPDFException (not served): the errors of the PDF library, among them its licence refusals.
package com.epapyrus.plugpdf.core;

/**
 * Each licence refusal is a nested subclass, so callers can catch one by type or all of them as
 * PlugPDFException.
 */
public class PlugPDFException extends Exception {

    public PlugPDFException(String message) {
        super(message);
    }

    public static class InvalidLicense extends PlugPDFException {
        public InvalidLicense(String message) {
            super(message);
        }
    }

    public static class LicenseWrongProductVersion extends PlugPDFException {
        public LicenseWrongProductVersion(String message) {
            super(message);
        }
    }

    public static class LicenseTrialTimeOut extends PlugPDFException {
        public LicenseTrialTimeOut(String message) {
            super(message);
        }
    }

    public static class LicenseUnusableOS extends PlugPDFException {
        public LicenseUnusableOS(String message) {
            super(message);
        }
    }

    public static class LicenseMismatchAppID extends PlugPDFException {
        public LicenseMismatchAppID(String message) {
            super(message);
        }
    }
}
