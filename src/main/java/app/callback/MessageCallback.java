/*
 * Receives an outcome as either a success message or error text.
 */
package app.callback;

public interface MessageCallback {
    void onSuccess(String message);
    void onError2(String errorMessage);
}
