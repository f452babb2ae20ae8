// Stand-in for Minecraft's Window: a real GLFW window with no client API, its GUI drawn at scale 2.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

public class Window {
    public static final int GUI_SCALE = 2;
    private final long handle;
    private final int width;
    private final int height;

    public Window(int width, int height, String title) {
        // As the game does, every GLFW error is written to the log.
        GLFW.glfwSetErrorCallback((error, description) -> System.out.println("GLFW error " + error + ": " + GLFWErrorCallback.getDescription(description)));
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start: is there an X display?");
        }
        // No client API means no OpenGL context, unlike the game's window, which always makes one.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("GLFW could not open a window");
        }
        this.width = width;
        this.height = height;
    }

    public long m_85439_() {
        return handle;
    }

    public int m_85441_() {
        return width;
    }

    public int m_85442_() {
        return height;
    }

    public int m_85445_() {
        return width / GUI_SCALE;
    }

    public int m_85446_() {
        return height / GUI_SCALE;
    }
}
