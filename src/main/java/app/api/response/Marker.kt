/*
 * An empty interface; it declares no members for implementers to provide.
 */
package app.api.response

interface Marker
