/*
 * Describes a mode's priority, its availability and whether it is one-shot.
 */
package app.mode.manager;

public interface ModeTraits {
    int getPriority();
    boolean isAvailable();
    boolean isOneShot();
}
