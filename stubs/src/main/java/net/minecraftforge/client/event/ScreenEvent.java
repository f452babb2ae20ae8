// Stand-in for Forge's ScreenEvent: Init.Post is posted once a screen has been set up.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    public static class Init extends ScreenEvent {
        /**
         * Carries no screen, unlike Forge's Init.Post.
         */
        public static class Post extends Init {
        }
    }
}
