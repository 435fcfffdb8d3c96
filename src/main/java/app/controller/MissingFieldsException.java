/*
 * Checked throwable carrying a list of missing field names, stored exactly as given by the caller.
 */
package app.controller;

import java.util.List;

public class MissingFieldsException extends Throwable {
    private final List<String> fields;

    public MissingFieldsException(List<String> fields) {
        this.fields = fields;
    }

    public List<String> getFields() {
        return fields;
    }
}
