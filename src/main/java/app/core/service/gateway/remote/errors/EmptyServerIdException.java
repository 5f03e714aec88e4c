/*
 * A checked exception with no fields, constructors or message of its own.
 */
package app.core.service.gateway.remote.errors;

public class EmptyServerIdException extends Exception {
}
