/*
 * Single-method callback that receives one string value.
 */
package app.callback;

public interface StringCallback {
    void accept(String value);
}
