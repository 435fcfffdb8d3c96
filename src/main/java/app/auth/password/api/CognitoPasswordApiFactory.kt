/*
 * Builds a password API instance bound to one identity token.
 */
package app.auth.password.api

interface CognitoPasswordApiFactory
{
    fun createApi(cognitoIdToken: String): CognitoPasswordApi
}
