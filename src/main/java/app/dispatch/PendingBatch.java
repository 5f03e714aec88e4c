/*
 * Empty class: it declares no fields, constructors or methods.
 */
package app.dispatch;

public class PendingBatch {
}
