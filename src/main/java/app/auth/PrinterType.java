/*
 * Fixed set of two printer types, identified by constant name and ordinal.
 */
package app.auth;

public enum PrinterType {
    SUNMI,
    FEITIAN,
}
