// Stand-in for Minecraft's EditBox: a line of text within a length and a filter, which tells a responder of each change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94144_(String text) {
        edit(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public String m_94155_() {
        return value;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    private void edit(String text) {
        if (text.length() <= maxLength && filter.test(text)) {
            value = text;
            if (responder != null) {
                responder.accept(text);
            }
        }
    }

    @Override
    public void keyPressed(int key) {
        // Deletes only at the end, where the game's box deletes before its cursor.
        if (key == GLFW.GLFW_KEY_BACKSPACE && !value.isEmpty()) {
            edit(value.substring(0, value.length() - 1));
        }
    }

    @Override
    public void charTyped(char character) {
        // Appends at the end, where the game's box inserts at its cursor.
        edit(value + character);
    }

    @Override
    protected Component text(boolean focused) {
        return Component.m_237113_(focused ? value + "_" : value);
    }
}
