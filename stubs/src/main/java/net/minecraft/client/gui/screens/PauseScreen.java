// Stand-in for Minecraft's pause menu, a vanilla menu screen; its one button leaves the world.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.m_237113_("Game Menu"));
    }

    @Override
    protected void m_7856_() {
        // Only clears fields and screen; the game's button also disconnects and opens the title
        // screen.
        m_142416_(Button.m_253074_(Component.m_237113_("Disconnect"), button -> {
            Minecraft game = Minecraft.m_91087_();
            game.f_91074_ = null;
            game.f_91073_ = null;
            game.f_91072_ = null;
            game.m_91152_(null);
        }).m_252987_(f_96543_ / 2 - 100, f_96544_ / 2, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 40, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }
}
