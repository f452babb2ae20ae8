// Stand-in for Minecraft's AbstractContainerScreen: the base of the screens that show a container.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's class, this takes no menu type, menu or player inventory.
 */
public abstract class AbstractContainerScreen extends Screen {
    protected AbstractContainerScreen(Component title) {
        super(title);
    }
}
