// Stand-in for Minecraft's Screen: its widgets in order, the focused one, and what clicks, keys and Escape do.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected final Component f_96539_;
    public final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Sets the screen up at the GUI's size, as the game does each time it is opened. */
    public void init(Font font, int width, int height) {
        f_96547_ = font;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        // Unlike Forge's patched Screen, no ScreenEvent.Init events are posted around this call.
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        focused = widgets.stream().filter(widget -> widget.m_5953_(mouseX, mouseY)).findFirst().orElse(null);
        if (focused != null) {
            focused.click(mouseX, mouseY, button);
        }
        return focused != null;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here, unlike Minecraft's Screen, which first asks shouldCloseOnEsc
        // and also moves focus on Tab.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        if (focused != null) {
            focused.keyPressed(keyCode);
        }
        return focused != null;
    }

    public void charTyped(char character) {
        if (focused != null) {
            focused.charTyped(character);
        }
    }

    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : widgets) {
            widget.render(graphics, f_96547_, widget == focused);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }
}
