// Stand-in for Minecraft's inventory: a container screen that prints each press and release it receives.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class InventoryScreen extends AbstractContainerScreen {
    /**
     * Takes no player, unlike Minecraft's InventoryScreen, which needs one.
     */
    public InventoryScreen() {
        super(Component.m_237113_("Inventory"));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        System.out.printf("inventory: press button %d at %.1f, %.1f%n", button, mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        System.out.printf("inventory: release button %d at %.1f, %.1f%n", button, mouseX, mouseY);
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        graphics.m_280509_(f_96543_ / 2 - 88, f_96544_ / 2 - 83, f_96543_ / 2 + 88, f_96544_ / 2 + 83, 0xFFC6C6C6);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 76, 0x404040);
    }
}
