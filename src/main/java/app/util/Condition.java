/*
 * A single boolean check, declared as one abstract method so that a lambda can supply it.
 */
package app.util;

public interface Condition {

    boolean check();
}
