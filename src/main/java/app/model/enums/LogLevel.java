/*
 * Three log severities named in lowercase, so name() and toString() already give "info", "warn"
 * and "error".
 */
package app.model.enums;

public enum LogLevel {
    info,
    warn,
    error
}
