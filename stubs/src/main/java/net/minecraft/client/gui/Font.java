// Stand-in for Minecraft's Font: Java2D's default font at the GUI's size.
package net.minecraft.client.gui;

public class Font {
    /**
     * Dialog, not the game's own font.
     */
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 8);
}
