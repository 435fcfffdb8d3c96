/*
 * Marker interface with no members, implemented by UserContextImpl.
 */
package app.usecase

interface UserContext
