/*
 * Its constructor, which the mod loader calls once, adds ClientController.registerKeyMappings as a
 * listener on this mod's own event bus and does nothing else.
 */
package cn.ixvemex.portableclicker;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The class the game creates. It hands the key mappings to the game; ClientController subscribes
 * its own tick and screen handlers.
 */
@Mod("portable_clicker")
public final class PortableClicker
{
    public PortableClicker()
    {
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientController::registerKeyMappings);
    }
}
