// Stand-in for Forge's TickEvent: posted before (START) and after (END) each client tick and each frame.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    public enum Phase { START, END }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }

    public static class RenderTickEvent extends TickEvent {
        /**
         * Carries no partial tick time, unlike Forge's RenderTickEvent.
         */
        public RenderTickEvent(Phase phase) {
            super(phase);
        }
    }
}
