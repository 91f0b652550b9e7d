// Stand-in for AndEngine's WakeLockOptions: whether the screen stays on while the engine runs.
package org.andengine.engine.options;

public enum WakeLockOptions {
    SCREEN_ON
}
