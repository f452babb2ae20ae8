// Stand-in for Minecraft's AbstractWidget: a box on a screen with a message, which a screen hands clicks, keys and typing.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    /**
     * Skips the game's checks that the widget is active and visible.
     */
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void click(double mouseX, double mouseY, int button) {
    }

    public void keyPressed(int key) {
    }

    public void charTyped(char character) {
    }

    public void render(GuiGraphics graphics, Font font, boolean focused) {
        graphics.m_280509_(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF303030);
        graphics.m_280653_(font, text(focused), x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }

    /** What the box shows inside. */
    protected Component text(boolean focused) {
        return message;
    }
}
