/*
 * Declares getters for connection settings and methods that combine two strings into a path, a
 * query or a full URL.
 */
package app.api;

public interface ApiEndpoints {

    String getBaseUrl();

    String getUserAgent();

    String getApiKey();

    String getToken();

    String buildPath(String first, String second);

    String getClientId();

    String buildQuery(String first, String second);

    String getLocale();

    String buildUrl(String path, String query);
}
