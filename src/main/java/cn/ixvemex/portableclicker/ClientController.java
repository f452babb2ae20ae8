/*
 * Runs a client-side auto clicker that fires left or right mouse clicks at a configured rate for a
 * configured time, controlled by three hotkeys. Each client tick polls the keys directly through
 * GLFW, reacts only to a key going from up to down, and counts down each running clicker's
 * duration. Each render tick drives the press and release timing, so clicks are as fine-grained as
 * the frame rate rather than the 20 per second tick rate. A click goes to the open screen at the
 * cursor if a screen is open, and otherwise goes through the game's mouse callback by reflection.
 * Clicking stops whenever conditions stop allowing it: window minimized, three client fields null,
 * a blocked screen, or the config screen open.
 */
package cn.ixvemex.portableclicker;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Method;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "portable_clicker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
final class ClientController
{
    private static final String KEY_CATEGORY = "key.categories.portable_clicker";

    static final KeyMapping GUI_KEY = new KeyMapping(
            "key.portable_clicker.gui",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_O,
            KEY_CATEGORY);

    static final KeyMapping LEFT_KEY = new KeyMapping(
            "key.portable_clicker.left",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F6,
            KEY_CATEGORY);

    static final KeyMapping RIGHT_KEY = new KeyMapping(
            "key.portable_clicker.right",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F7,
            KEY_CATEGORY);

    /**
     * One clicker per button; each keeps its own running state and timing, but both read shared
     * settings from ClickerConfig.
     */
    private static final Clicker LEFT = new Clicker(true);
    private static final Clicker RIGHT = new Clicker(false);

    /**
     * Key states from the previous client tick, so that a held key triggers only once, on the tick
     * it goes down.
     */
    private static boolean guiPressed;
    private static boolean leftPressed;
    private static boolean rightPressed;

    /**
     * Resolved during class initialization; if neither method name is found, the class fails to
     * load and no clicking can work.
     */
    private static final Method MOUSE_CALLBACK = findMouseCallback();

    private ClientController()
    {
    }

    static void registerKeyMappings(RegisterKeyMappingsEvent event)
    {
        event.register(GUI_KEY);
        event.register(LEFT_KEY);
        event.register(RIGHT_KEY);
    }

    /**
     * Stops both clickers first so no button stays held while the config screen is up; the screen
     * open now is passed to the new ClickerScreen.
     */
    static void openConfig()
    {
        Minecraft client = Minecraft.m_91087_();
        stopAll();
        client.m_91152_(new ClickerScreen(client.f_91080_));
    }

    static void resetKeyMappings()
    {
        GUI_KEY.m_90848_(ClickerConfig.DEFAULT_GUI_KEY);
        LEFT_KEY.m_90848_(ClickerConfig.DEFAULT_LEFT_KEY);
        RIGHT_KEY.m_90848_(ClickerConfig.DEFAULT_RIGHT_KEY);
    }

    static void stopAll()
    {
        LEFT.stop();
        RIGHT.stop();
    }

    static boolean isRunning(boolean left)
    {
        return (left ? LEFT : RIGHT).running;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event)
    {
        // Runs once per tick, after the END phase, so each key poll and countdown happens exactly
        // once per tick.
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }

        Minecraft client = Minecraft.m_91087_();
        long window = client.m_91268_().m_85439_();
        boolean guiDown = isKeyDown(window, GUI_KEY.getKey());
        boolean leftDown = isKeyDown(window, LEFT_KEY.getKey());
        boolean rightDown = isKeyDown(window, RIGHT_KEY.getKey());

        // While the config screen is open, hotkeys are ignored, yet the key states below are still
        // recorded, so a key held while that screen closes does not fire again.
        if (!(client.f_91080_ instanceof ClickerScreen))
        {
            if (guiDown && !guiPressed && canOpenConfig(client))
            {
                openConfig();
            }
            else if (canRun(client))
            {
                // Left wins over right in the same tick; a right press that arrives together with
                // a left press is dropped because rightPressed is updated below.
                if (leftDown && !leftPressed)
                {
                    LEFT.toggle();
                }
                else if (rightDown && !rightPressed)
                {
                    RIGHT.toggle();
                }
            }
            else
            {
                stopAll();
            }
        }

        guiPressed = guiDown;
        leftPressed = leftDown;
        rightPressed = rightDown;

        // Checked again because openConfig above may have just opened the config screen in this
        // tick, which must halt both clickers before any countdown.
        if (!canRun(client))
        {
            stopAll();
            return;
        }

        LEFT.tickDuration();
        RIGHT.tickDuration();
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }

        Minecraft client = Minecraft.m_91087_();
        if (!canRun(client))
        {
            stopAll();
            return;
        }

        // Input timing lives here, on the frame rate: at 10 cps the 100 ms period is met within
        // one frame instead of being rounded to a 50 ms tick.
        LEFT.tickInput(client);
        RIGHT.tickInput(client);
    }

    private static boolean canOpenConfig(Minecraft client)
    {
        Screen screen = client.f_91080_;
        return !isWindowMinimized(client)
                && client.f_91074_ != null
                && client.f_91073_ != null
                && client.f_91072_ != null
                && !(screen instanceof ClickerScreen)
                && (screen == null || !isVanillaMenuScreen(screen));
    }

    private static boolean canRun(Minecraft client)
    {
        Screen screen = client.f_91080_;
        // Container screens are allowed even though they are in the vanilla package, and so are
        // screens from any other package; other vanilla screens such as menus block clicking.
        boolean guiAllowed = screen == null
                || screen instanceof AbstractContainerScreen
                || !isVanillaMenuScreen(screen);

        return !isWindowMinimized(client)
                && client.f_91074_ != null
                && client.f_91073_ != null
                && client.f_91072_ != null
                && guiAllowed
                && !(screen instanceof ClickerScreen);
    }

    private static boolean isVanillaMenuScreen(Screen screen)
    {
        Package screenPackage = screen.getClass().getPackage();
        // Classes without a package object are treated as non-vanilla, which lets clicking
        // continue.
        if (screenPackage == null)
        {
            return false;
        }

        String packageName = screenPackage.getName();
        return packageName.equals("net.minecraft.client.gui.screens")
                || packageName.startsWith("net.minecraft.client.gui.screens.");
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event)
    {
        // Catches a blocked screen that opens between ticks, so a held button is released at once.
        if (!canRun(Minecraft.m_91087_()))
        {
            stopAll();
        }
    }

    private static boolean isKeyDown(long window, InputConstants.Key key)
    {
        // Mouse bindings are polled through GLFW. Types other than MOUSE and KEYSYM never count as
        // pressed, nor does an unbound key, which GLFW would reject on every poll.
        if (key.m_84868_() == InputConstants.Type.MOUSE)
        {
            // The mouse button code is passed to GLFW as is; only an exact PRESS state counts, so
            // a released button returns false.
            return GLFW.glfwGetMouseButton(window, key.m_84873_()) == GLFW.GLFW_PRESS;
        }

        if (key.m_84868_() == InputConstants.Type.KEYSYM)
        {
            return key.m_84873_() != GLFW.GLFW_KEY_UNKNOWN && InputConstants.m_84830_(window, key.m_84873_());
        }

        return false;
    }

    private static boolean isWindowMinimized(Minecraft client)
    {
        return GLFW.glfwGetWindowAttrib(client.m_91268_().m_85439_(), GLFW.GLFW_ICONIFIED) == GLFW.GLFW_TRUE;
    }

    // Tries the mapped name first, then the SRG name used in production.
    private static Method findMouseCallback()
    {
        for (String name : new String[] {"onPress", "m_91530_"})
        {
            try
            {
                Method method = clientMouseHandlerClass().getDeclaredMethod(
                        name, long.class, int.class, int.class, int.class);
                method.setAccessible(true);
                return method;
            }
            catch (ReflectiveOperationException ignored)
            {
            }
        }

        throw new ExceptionInInitializerError("找不到 Minecraft 鼠标输入回调");
    }

    private static Class<?> clientMouseHandlerClass()
    {
        try
        {
            return Class.forName("net.minecraft.client.MouseHandler");
        }
        catch (ClassNotFoundException exception)
        {
            throw new ExceptionInInitializerError(exception);
        }
    }

    /**
     * Holds one button's cycle: running while time remains; mouseHeld between press and release;
     * screenInput and pressedScreen record where the press went so that the release reaches the
     * same target.
     */
    private static final class Clicker
    {
        private final boolean left;

        private boolean running;
        private boolean mouseHeld;
        private boolean screenInput;
        private int remainingTicks;
        private long nextPressNanos;
        private long releaseAtNanos;
        private double screenMouseX;
        private double screenMouseY;
        private Screen pressedScreen;

        private Clicker(boolean left)
        {
            this.left = left;
        }

        private void toggle()
        {
            if (running)
            {
                stop();
                return;
            }

            // Duration is in seconds; zero or less means the toggle does nothing and the clicker
            // stays off.
            int duration = left ? ClickerConfig.leftDurationSeconds : ClickerConfig.rightDurationSeconds;
            if (duration <= 0)
            {
                return;
            }

            // Ticks at 20 per second, so 5 seconds gives 100 ticks, counted down by tickDuration.
            this.remainingTicks = duration * 20;
            // Set to now so that the first click fires on the next render tick.
            this.nextPressNanos = System.nanoTime();
            this.releaseAtNanos = 0L;
            this.mouseHeld = false;
            this.screenInput = false;
            this.pressedScreen = null;
            this.running = true;
        }

        private void stop()
        {
            // Releases before clearing state, otherwise a held button could stay pressed in the
            // game after stopping.
            if (mouseHeld)
            {
                releaseInput(Minecraft.m_91087_());
            }

            this.running = false;
            this.mouseHeld = false;
            this.screenInput = false;
            this.pressedScreen = null;
            this.remainingTicks = 0;
            this.nextPressNanos = 0L;
            this.releaseAtNanos = 0L;
        }

        private void tickDuration()
        {
            if (!running)
            {
                return;
            }

            remainingTicks--;
            if (remainingTicks <= 0)
            {
                stop();
            }
        }

        private void tickInput(Minecraft client)
        {
            if (!running)
            {
                return;
            }

            long now = System.nanoTime();
            if (mouseHeld && now >= releaseAtNanos)
            {
                releaseInput(client);
                mouseHeld = false;
                screenInput = false;
                pressedScreen = null;
            }

            int cps = left ? ClickerConfig.leftCps : ClickerConfig.rightCps;
            // A rate of zero means hold the button down for the whole run; a release time of
            // Long.MAX_VALUE keeps the check above from ever letting go until stop.
            if (cps == 0)
            {
                if (!mouseHeld)
                {
                    pressInput(client);
                    mouseHeld = true;
                    releaseAtNanos = Long.MAX_VALUE;
                }
                return;
            }

            if (!mouseHeld && now >= nextPressNanos)
            {
                // For example, cps 10 gives a 100,000,000 ns period, and a hold of 30 ms gives
                // 30,000,000 ns before release.
                long periodNanos = 1_000_000_000L / cps;
                long holdNanos = ClickerConfig.holdMilliseconds * 1_000_000L;
                pressInput(client);
                mouseHeld = true;
                releaseAtNanos = now + holdNanos;

                // Steps the schedule forward by whole periods until it passes now; after a stall,
                // missed clicks are skipped rather than fired in a burst, and the rhythm stays
                // aligned with the first press.
                do
                {
                    nextPressNanos += periodNanos;
                }
                while (nextPressNanos <= now);
            }
        }

        private void pressInput(Minecraft client)
        {
            // Any open screen gets the click directly at the cursor, since the mouse callback path
            // is only used when no screen is open.
            if (client.f_91080_ != null)
            {
                clickScreenAtCursor(client);
                screenInput = true;
                return;
            }

            invokeMouse(client, GLFW.GLFW_PRESS);
            screenInput = false;
        }

        private void releaseInput(Minecraft client)
        {
            // A screen press is released on the same screen object and at the same coordinates,
            // even if another screen has opened since.
            if (screenInput && pressedScreen != null)
            {
                pressedScreen.m_6348_(screenMouseX, screenMouseY, mouseButton());
                return;
            }

            invokeMouse(client, GLFW.GLFW_RELEASE);
        }

        private int mouseButton()
        {
            return left ? GLFW.GLFW_MOUSE_BUTTON_LEFT : GLFW.GLFW_MOUSE_BUTTON_RIGHT;
        }

        private void invokeMouse(Minecraft client, int action)
        {
            long window = client.m_91268_().m_85439_();
            try
            {
                // Calls the resolved mouse handler method with the window handle, button, action
                // and 0 as the last argument, as if GLFW had reported the event.
                MOUSE_CALLBACK.invoke(client.f_91067_, window, mouseButton(), action, 0);
            }
            catch (ReflectiveOperationException exception)
            {
                throw new IllegalStateException("无法调用 Minecraft 鼠标输入回调", exception);
            }
        }

        private void clickScreenAtCursor(Minecraft client)
        {
            pressedScreen = client.f_91080_;
            if (pressedScreen == null)
            {
                return;
            }

            // Each axis gets its own ratio of two window values, so the raw cursor position is
            // converted into the coordinates passed to the screen; they are saved for the matching
            // release.
            double scaleX = (double) client.m_91268_().m_85445_() / client.m_91268_().m_85441_();
            double scaleY = (double) client.m_91268_().m_85446_() / client.m_91268_().m_85442_();
            screenMouseX = client.f_91067_.m_91589_() * scaleX;
            screenMouseY = client.f_91067_.m_91594_() * scaleY;
            pressedScreen.m_6375_(screenMouseX, screenMouseY, mouseButton());
        }
    }
}
