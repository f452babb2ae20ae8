// Stand-in for Minecraft's KeyMapping: a named key binding in a category.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    public final String name;
    public final String category;
    private InputConstants.Key key;

    /**
     * Unlike the game's, this constructor registers the mapping nowhere.
     */
    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this.name = name;
        this.key = type.m_84895_(code);
        this.category = category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }
}
