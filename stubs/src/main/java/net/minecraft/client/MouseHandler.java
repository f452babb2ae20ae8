// Stand-in for Minecraft's MouseHandler: tracks the cursor, prints each press and release with where it goes: the open screen or the world.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double x;
    private double y;

    public MouseHandler(Minecraft minecraft, long window) {
        this.minecraft = minecraft;
        GLFW.glfwSetCursorPosCallback(window, (handle, x, y) -> {
            this.x = x;
            this.y = y;
        });
        GLFW.glfwSetMouseButtonCallback(window, this::m_91530_);
    }

    public double m_91589_() {
        return x;
    }

    public double m_91594_() {
        return y;
    }

    private void m_91530_(long window, int button, int action, int modifiers) {
        Screen screen = minecraft.f_91080_;
        System.out.printf("%s: %s button %d at %d ms%n", screen == null ? "world" : screen.getClass().getSimpleName(),
                action == GLFW.GLFW_PRESS ? "press" : "release", button, minecraft.millis());
        double guiX = x * minecraft.m_91268_().m_85445_() / minecraft.m_91268_().m_85441_();
        double guiY = y * minecraft.m_91268_().m_85446_() / minecraft.m_91268_().m_85442_();
        // With no screen, a press only prints here, where the game would pass it to its key
        // mappings.
        if (screen != null && action == GLFW.GLFW_PRESS) {
            screen.m_6375_(guiX, guiY, button);
        } else if (screen != null) {
            screen.m_6348_(guiX, guiY, button);
        }
    }
}
