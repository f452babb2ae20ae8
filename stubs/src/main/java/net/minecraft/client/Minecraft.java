// Stand-in for the Minecraft client: a world with no content, its window, the tick and frame loop, keys and screens.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;
    public Screen f_91080_;
    // The player, the level and the game mode: only whether they are there counts.
    public Object f_91074_ = new Object();
    public Object f_91073_ = new Object();
    public Object f_91072_ = new Object();
    public final MouseHandler f_91067_;
    private final Window window = new Window(1280, 720, "Minecraft 1.20.1 (stand-in)");
    private final Font font = new Font();
    private final BufferedImage frame = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB);
    private final long start = System.nanoTime();

    public Minecraft() {
        instance = this;
        f_91067_ = new MouseHandler(this, window.m_85439_());
        GLFW.glfwSetKeyCallback(window.m_85439_(), (handle, key, scanCode, action, modifiers) -> key(key, scanCode, action, modifiers));
        GLFW.glfwSetCharCallback(window.m_85439_(), (handle, character) -> {
            if (f_91080_ != null) {
                f_91080_.charTyped((char) character);
            }
        });
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    /**
     * Null just clears the screen here. The game's setScreen opens the title screen when no level
     * is loaded. It also calls the old screen's removed(), which this stub never does.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(font, window.m_85445_(), window.m_85446_());
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post());
        }
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
    }

    long millis() {
        return (System.nanoTime() - start) / 1_000_000L;
    }

    private void key(int key, int scanCode, int action, int modifiers) {
        if (action == GLFW.GLFW_RELEASE) {
            return;
        }
        if (key == GLFW.GLFW_KEY_F2) {
            if (action == GLFW.GLFW_PRESS) {
                screenshot();
            }
        } else if (f_91080_ != null) {
            f_91080_.m_7933_(key, scanCode, modifiers);
        } else if (key == GLFW.GLFW_KEY_ESCAPE && action == GLFW.GLFW_PRESS) {
            m_91152_(new PauseScreen());
        } else if (key == GLFW.GLFW_KEY_E && action == GLFW.GLFW_PRESS) {
            m_91152_(new InventoryScreen());
        }
    }

    /** Runs the game until its window is closed or the given time has passed: 20 ticks and about 60 frames a second. */
    public void run(long millis) {
        long begin = System.nanoTime();
        long limit = TimeUnit.MILLISECONDS.toNanos(millis);
        long nextTick = begin;
        while (!GLFW.glfwWindowShouldClose(window.m_85439_()) && System.nanoTime() - begin < limit) {
            GLFW.glfwPollEvents();
            for (; nextTick <= System.nanoTime(); nextTick += 50_000_000L) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
            render();
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
            LockSupport.parkNanos(16_000_000L);
        }
    }

    private void render() {
        Graphics2D graphics = frame.createGraphics();
        graphics.setColor(new Color(0x6B8CB8));
        graphics.fillRect(0, 0, frame.getWidth(), frame.getHeight());
        if (f_91080_ != null) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.scale(Window.GUI_SCALE, Window.GUI_SCALE);
            int mouseX = (int) f_91067_.m_91589_() / Window.GUI_SCALE;
            int mouseY = (int) f_91067_.m_91594_() / Window.GUI_SCALE;
            f_91080_.m_88315_(new GuiGraphics(graphics), mouseX, mouseY, 0.0F);
        }
        graphics.dispose();
    }

    private void screenshot() {
        File file = new File("screenshots", "screenshot-" + millis() + ".png");
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(frame, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("screenshot: saved " + file.getAbsolutePath());
    }
}
