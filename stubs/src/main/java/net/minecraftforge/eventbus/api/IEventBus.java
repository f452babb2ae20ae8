// Stand-in for Forge's IEventBus: delivers each posted event to the listeners of its type.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    /** Subscribes the static @SubscribeEvent methods of a class. */
    void register(Object target);

    boolean post(Event event);
}
