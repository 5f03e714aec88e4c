/*
 * Fixed traits: priority 7, always available, and not one-shot.
 */
package app.mode.manager;

public class DefaultModeTraits implements ModeTraits {
    @Override
    public int getPriority() {
        return 7;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isOneShot() {
        return false;
    }
}
