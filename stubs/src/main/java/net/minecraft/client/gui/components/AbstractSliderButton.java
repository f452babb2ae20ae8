// Stand-in for Minecraft's AbstractSliderButton: a click sets its value (0 to 1) from where it lands across the slider.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    @Override
    public void click(double mouseX, double mouseY, int button) {
        // Uses the whole width, where the game measures from 4 inside the left edge over width
        // minus 8.
        f_93577_ = Math.max(0.0D, Math.min(1.0D, (mouseX - x) / width));
        m_5697_();
        m_5695_();
    }

    @Override
    public void render(GuiGraphics graphics, Font font, boolean focused) {
        super.render(graphics, font, focused);
        int handle = x + (int) (f_93577_ * (width - 4));
        graphics.m_280509_(handle, y, handle + 4, y + height, 0xFFE0E0E0);
    }
}
