/*
 * Checked exception type with no fields or constructors of its own.
 */
package app.errors;

public class CancelException extends Exception {
}
