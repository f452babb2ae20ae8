// Stand-in for Minecraft's GuiGraphics: fills and text drawn with Java2D in GUI coordinates.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Graphics2D graphics;

    public GuiGraphics(Graphics2D graphics) {
        this.graphics = graphics;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280430_(font, text, centerX - graphics.getFontMetrics(font.awt).stringWidth(text.getString()) / 2, y, color);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        // As in the game, a colour with no alpha is drawn opaque.
        graphics.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        graphics.setFont(font.awt);
        // No drop shadow here, though the game's version of this call draws one.
        graphics.drawString(text.getString(), x, y + graphics.getFontMetrics().getAscent());
        return x + graphics.getFontMetrics().stringWidth(text.getString());
    }
}
