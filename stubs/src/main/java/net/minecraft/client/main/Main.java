// Stand-in for the game's entry point: loads the mods of a folder the way Forge does, then runs the game.
package net.minecraft.client.main;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class Main {
    public static void main(String[] args) throws Exception {
        Minecraft game = new Minecraft();
        for (KeyMapping mapping : load(Path.of(args.length > 0 ? args[0] : "mods"))) {
            System.out.printf("key mapping: %s = %s (%s)%n", mapping.name, mapping.getKey().m_84875_().getString(), mapping.category);
        }
        game.run(Long.MAX_VALUE);
    }

    /** Loads each mod jar in the folder and returns the key mappings that the mods register. */
    public static List<KeyMapping> load(Path folder) throws Exception {
        List<KeyMapping> mappings = new ArrayList<>();
        try (DirectoryStream<Path> jars = Files.newDirectoryStream(folder, "*.jar")) {
            for (Path jar : jars) {
                try (JarFile file = new JarFile(jar.toFile())) {
                    if (file.getEntry("META-INF/mods.toml") != null) {
                        mappings.addAll(loadMod(jar, Collections.list(file.entries())));
                    }
                }
            }
        }
        return mappings;
    }

    private static List<KeyMapping> loadMod(Path jar, List<JarEntry> entries) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, Main.class.getClassLoader());
        IEventBus modBus = new EventBus();
        for (JarEntry entry : entries) {
            String name = entry.getName();
            if (!name.endsWith(".class")) {
                continue;
            }
            Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                FMLJavaModLoadingContext.current = new FMLJavaModLoadingContext(modBus);
                type.getDeclaredConstructor().newInstance();
                FMLJavaModLoadingContext.current = null;
                System.out.println("loaded mod " + mod.value() + " from " + jar);
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // Posted here for each jar right after its classes load, whereas Forge posts it once to
        // every mod's bus during client setup.
        RegisterKeyMappingsEvent event = new RegisterKeyMappingsEvent();
        modBus.post(event);
        return event.mappings;
    }
}
