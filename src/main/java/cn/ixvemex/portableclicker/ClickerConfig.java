/*
 * Keeps the clicker settings in static fields that ClickerScreen edits directly, together with
 * their defaults, bounds and clamp helpers; reset restores every numeric default and then asks
 * ClientController to reset its key mappings.
 */
package cn.ixvemex.portableclicker;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

final class ClickerConfig {
    static final int MIN_CPS = 0;
    /**
     * The rate sliders map their 0–1 position onto 0–MAX_CPS.
     */
    static final int MAX_CPS = 20;
    /**
     * Upper bound for both durations; a four-digit entry such as 9999 clamps to 3600 through
     * clampDuration.
     */
    static final int MAX_DURATION_SECONDS = 3600;
    static final int DEFAULT_LEFT_CPS = 10;
    static final int DEFAULT_RIGHT_CPS = 10;
    static final int DEFAULT_DURATION_SECONDS = 60;
    /**
     * Hold-time bounds applied by clampHoldMilliseconds, so 5 becomes 10 and 99 becomes 40.
     */
    static final int MIN_HOLD_MILLISECONDS = 10;
    static final int MAX_HOLD_MILLISECONDS = 40;
    static final int DEFAULT_HOLD_MILLISECONDS = 18;
    static final InputConstants.Key DEFAULT_GUI_KEY = InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_O);
    static final InputConstants.Key DEFAULT_LEFT_KEY = InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_F6);
    static final InputConstants.Key DEFAULT_RIGHT_KEY = InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_F7);

    static int leftCps = DEFAULT_LEFT_CPS;
    static int rightCps = DEFAULT_RIGHT_CPS;
    static int leftDurationSeconds = DEFAULT_DURATION_SECONDS;
    static int rightDurationSeconds = DEFAULT_DURATION_SECONDS;
    static int holdMilliseconds = DEFAULT_HOLD_MILLISECONDS;

    private ClickerConfig() {
    }

    static void reset() {
        leftCps = DEFAULT_LEFT_CPS;
        rightCps = DEFAULT_RIGHT_CPS;
        leftDurationSeconds = DEFAULT_DURATION_SECONDS;
        rightDurationSeconds = DEFAULT_DURATION_SECONDS;
        holdMilliseconds = DEFAULT_HOLD_MILLISECONDS;
        // The key defaults are held in ClientController's mappings rather than in these fields, so
        // they are reset there.
        ClientController.resetKeyMappings();
    }

    static int clampCps(int value) {
        return Math.max(MIN_CPS, Math.min(MAX_CPS, value));
    }

    /**
     * Zero is a valid duration here, unlike hold time, whose floor is 10.
     */
    static int clampDuration(int value) {
        return Math.max(0, Math.min(MAX_DURATION_SECONDS, value));
    }

    static int clampHoldMilliseconds(int value) {
        return Math.max(MIN_HOLD_MILLISECONDS, Math.min(MAX_HOLD_MILLISECONDS, value));
    }
}
