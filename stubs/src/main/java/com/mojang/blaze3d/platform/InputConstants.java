// Stand-in for Minecraft's InputConstants: keys and mouse buttons, read from the real GLFW window.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static boolean m_84830_(long window, int key) {
        return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key m_84895_(int code) {
            // Makes a new record on each call, where the game caches one Key per code; records
            // still compare equal by type and code.
            return new Key(this, code);
        }
    }

    public record Key(Type type, int code) {
        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return code;
        }

        public Component m_84875_() {
            if (type == Type.MOUSE) {
                return Component.m_237113_(code < 3 ? new String[] {"Left", "Right", "Middle"}[code] + " Button" : "Button " + (code + 1));
            }
            if (code >= GLFW.GLFW_KEY_F1 && code <= GLFW.GLFW_KEY_F25) {
                return Component.m_237113_("F" + (code - GLFW.GLFW_KEY_F1 + 1));
            }
            // GLFW numbers letters and digits by their ASCII upper-case codes.
            boolean letterOrDigit = Character.isLetterOrDigit(code) && code < 128;
            return Component.m_237113_(letterOrDigit ? String.valueOf((char) code) : "Key " + code);
        }
    }
}
