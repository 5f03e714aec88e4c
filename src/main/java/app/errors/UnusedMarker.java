/*
 * Empty class with no fields or methods; it is not an exception type.
 */
package app.errors;

public class UnusedMarker {
}
