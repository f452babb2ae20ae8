package cn.ixvemex.portableclicker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Each job of the mod, played in the stand-in game loaded from the mod's jar: keys, clicks and
 * typing go to the real GLFW window through xdotool, so this needs an X display (xvfb-run).
 */
class ClickerJobsTest
{
    /**
     * Holds everything printed after startGame redirects System.out, including the stubs' screen,
     * press, release and GLFW error lines that printed() searches.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Minecraft game;
    private static List<KeyMapping> mappings;

    @BeforeAll
    static void startGame() throws Exception
    {
        game = new Minecraft();
        mappings = Main.load(Path.of("target"));
        // Redirected only after the window opens and the mod loads, so nothing printed during
        // startup is captured.
        System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        // The window sits at the screen's corner; window pixel (300, 200) is GUI point (150, 100).
        xdo("mousemove", "300", "200");
    }

    @BeforeEach
    void backInTheWorld()
    {
        // Closes whatever screen the last test left, such as a settings screen or a ModScreen.
        game.m_91152_(null);
        // Controller and config are static and outlive each test, so running clickers are stopped
        // and settings are put back before any input.
        ClientController.stopAll();
        ClickerConfig.reset();
        // A disconnect nulls player, level and game mode, so one shared object puts all three
        // back; the stub only checks that they are there.
        game.f_91074_ = game.f_91073_ = game.f_91072_ = new Object();
        // 100 ms is two 50 ms ticks, time for the controller to see the restored world.
        game.run(100);
        // Cleared last, so the setup's own output, such as the screen: none line, counts in no
        // test.
        OUT.reset();
    }

    /** Runs xdotool, then lets the game take what it did. */
    private static void xdo(String... arguments)
    {
        try
        {
            List<String> command = new ArrayList<>(List.of("xdotool"));
            command.addAll(List.of(arguments));
            // A non-zero exit fails the test at once; inheritIO sends xdotool's own output to the
            // process's streams, which bypass the redirected System.out.
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        }
        catch (Exception exception)
        {
            throw new AssertionError(exception);
        }
        // 120 ms spans at least two tick starts and several frames, so the controller has ticked
        // on the new input before the next step.
        game.run(120);
    }

    /** Presses a key long enough for a client tick to see it down. */
    private static void hold(String key)
    {
        xdo("keydown", key);
        // The keydown's own 120 ms of game loop keeps the key down across at least two ticks
        // before the release arrives.
        xdo("keyup", key);
    }

    private static void click(AbstractWidget widget, String button)
    {
        // Window pixels are twice GUI points, so 2x + width is the centre doubled: a widget at x
        // 100 with width 40 is hit at pixel 240, which is GUI 120. In xdotool, button 1 is left, 2
        // middle and 3 right.
        xdo("mousemove", "" + (2 * widget.x + widget.width), "" + (2 * widget.y + widget.height), "click", button);
    }

    private static void type(AbstractWidget box, String text)
    {
        // The click focuses the box, then four backspaces empty it, enough for the longest value
        // these tests use, four digits.
        click(box, "1");
        xdo("key", "BackSpace", "BackSpace", "BackSpace", "BackSpace");
        xdo("type", text);
    }

    /** Clicks where no widget is, which commits every box. */
    private static void clickAside()
    {
        // Window pixel (640, 600) is GUI point (320, 300).
        xdo("mousemove", "640", "600", "click", "1");
    }

    /** The settings screen's widget with this message, in the left or right half. */
    private static AbstractWidget widget(String message, boolean left)
    {
        // 320 is half the GUI width of 640, so x < 320 picks the left column. A missing label
        // throws, which is why tests call widget() on its own to assert that a label is shown.
        return game.f_91080_.widgets.stream()
                .filter(widget -> widget.getMessage().getString().equals(message) && widget.x < 320 == left)
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + message));
    }

    private static String value(String message, boolean left)
    {
        return ((EditBox) widget(message, left)).m_94155_();
    }

    /** A screen from outside the vanilla screens package, as another mod's would be. */
    private static final class ModScreen extends Screen
    {
        private int presses;

        private ModScreen()
        {
            super(Component.m_237119_());
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button)
        {
            // Counts each press the screen receives and reports it handled, so a test can see that
            // clicks reach a screen outside the vanilla package.
            presses++;
            return true;
        }
    }

    private static List<String> printed(String prefix)
    {
        // Keeps the captured lines that start with the prefix, such as world:, which the mouse
        // handler writes for a button that went to no screen.
        return OUT.toString(StandardCharsets.UTF_8).lines().filter(line -> line.startsWith(prefix)).toList();
    }

    @Test
    void loadsFromItsJarAndRegistersItsThreeKeys()
    {
        // Each entry joins the mapping's name with its key's shown name; the stub names letters by
        // their character and F keys by their number, giving O, F6 and F7.
        assertEquals(List.of("key.portable_clicker.gui O", "key.portable_clicker.left F6", "key.portable_clicker.right F7"),
                mappings.stream().map(mapping -> mapping.name + " " + mapping.getKey().m_84875_().getString()).toList());
        assertTrue(mappings.stream().allMatch(mapping -> mapping.category.equals("key.categories.portable_clicker")));
    }

    @Test
    void settingsKeyOpensTheScreenInAWorldButNotOverAMenuOrWithoutAWorld()
    {
        // F6 starts the left clicker first, so the checks after o show that opening the settings
        // stops it.
        hold("F6");
        assertTrue(ClientController.isRunning(true));
        hold("o");
        assertInstanceOf(ClickerScreen.class, game.f_91080_);
        assertFalse(ClientController.isRunning(true));

        xdo("key", "Escape");
        xdo("key", "Escape");
        hold("o");
        assertInstanceOf(PauseScreen.class, game.f_91080_);

        // Widget 0 is the pause menu's only button, which nulls player, level and game mode and
        // closes the menu; with no world, o then opens nothing.
        click(game.f_91080_.widgets.get(0), "1");
        hold("o");
        assertNull(game.f_91080_);
    }

    @Test
    void rateBoxAndSliderStayLinkedWithinTwoDigitsAndZeroToTwenty()
    {
        hold("o");
        // The box takes two characters, so 7 and x are refused and 35 stays until the commit
        // clamps it to 20, the top of the range, which also moves the slider's label.
        type(widget("每秒次数", true), "357x");
        assertEquals("35", value("每秒次数", true));
        clickAside();
        assertEquals("20", value("每秒次数", true));
        assertEquals(20, ClickerConfig.leftCps);
        widget("每秒次数：20", true);

        // A quarter of the way across the slider is 5 a second.
        AbstractWidget slider = widget("每秒次数：10", false);
        // GUI x is slider.x + width / 4, which the stub slider turns into 0.25, and 0.25 of the 0
        // to 20 range is 5; the y, 2 * slider.y + 10, lands 5 GUI points inside the slider.
        xdo("mousemove", "" + (2 * slider.x + slider.width / 2), "" + (2 * slider.y + 10), "click", "1");
        assertEquals(5, ClickerConfig.rightCps);
        assertEquals("5", value("每秒次数", false));
    }

    @Test
    void durationButtonsCommitWhatIsTypedAndStayWithinAnHour()
    {
        hold("o");
        // The box takes four characters, so 99999 shows 9999; + commits it and the result stays at
        // 3600, an hour.
        type(widget("持续时间", true), "99999");
        assertEquals("9999", value("持续时间", true));
        click(widget("+", true), "1");
        assertEquals("3600", value("持续时间", true));

        // + commits the typed 100 before adding, which gives 101 rather than the old value plus
        // one.
        type(widget("持续时间", true), "100");
        click(widget("+", true), "1");
        assertEquals(101, ClickerConfig.leftDurationSeconds);

        type(widget("持续时间", false), "0");
        click(widget("-", false), "1");
        assertEquals("0", value("持续时间", false));
    }

    @Test
    void holdTimeIsClampedToTenToForty()
    {
        hold("o");
        // 5 is below the range and becomes 10 on commit, while 99 reaches the config as 40 with no
        // click aside, so the value is clamped as it is typed.
        type(widget("按下保持", false), "5");
        clickAside();
        assertEquals("10", value("按下保持", false));
        type(widget("按下保持", false), "99");
        assertEquals(40, ClickerConfig.holdMilliseconds);
    }

    @Test
    void keyButtonsBindTheNextKeyOrMouseButtonAndEscapeCancels()
    {
        hold("o");
        click(widget("界面热键：O", true), "1");
        widget("界面热键：请按键或鼠标", true);
        xdo("key", "k");
        widget("界面热键：K", true);

        click(widget("左键启停热键：F6", true), "1");
        // The middle click, though over another button, becomes the new binding; xdotool's button
        // 2 is GLFW button 2, which the stub names Middle Button.
        click(widget("界面热键：K", true), "2");
        widget("左键启停热键：Middle Button", true);

        click(widget("右键启停热键：F7", false), "1");
        // Escape while a binding waits cancels it, restoring F7 and leaving the settings open.
        xdo("key", "Escape");
        widget("右键启停热键：F7", false);
        assertInstanceOf(ClickerScreen.class, game.f_91080_);

        xdo("key", "Escape");
        // After Escape closes the screen, k opens it again, so the rebound settings key is the one
        // polled.
        hold("k");
        assertInstanceOf(ClickerScreen.class, game.f_91080_);

        // A key left unbound, as the game's controls screen does it, is not polled.
        ClientController.LEFT_KEY.m_90848_(InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_UNKNOWN));
        // glfwGetKey on GLFW_KEY_UNKNOWN raises an invalid-enum error, which the stub window
        // prints as a GLFW error line.
        game.run(200);
        assertEquals(List.of(), printed("GLFW error"));
    }

    @Test
    void resetAllRestoresEveryDefaultOnScreen()
    {
        hold("o");
        // Changes a rate and the settings key first, so the reset has something to restore in both
        // the config and the key mapping.
        type(widget("每秒次数", true), "3");
        click(widget("界面热键：O", true), "1");
        xdo("key", "k");
        click(widget("重置全部", true), "1");
        assertEquals(10, ClickerConfig.leftCps);
        assertEquals("10", value("每秒次数", true));
        widget("每秒次数：10", true);
        widget("界面热键：O", true);
        assertEquals(ClickerConfig.DEFAULT_GUI_KEY, ClientController.GUI_KEY.getKey());
    }

    @Test
    void doneAndEscapeCommitAndReturnToTheScreenBelow()
    {
        Screen below = new ModScreen();
        // A ModScreen stands for another mod's screen; o opens the settings over it, unlike over
        // the vanilla pause menu.
        game.m_91152_(below);
        hold("o");
        type(widget("每秒次数", false), "25");
        click(widget("完成", false), "1");
        assertSame(below, game.f_91080_);

        hold("o");
        // The typed 25 was clamped to 20 when Done committed it.
        assertEquals("20", value("每秒次数", false));
        type(widget("持续时间", true), "");
        xdo("key", "Escape");
        assertSame(below, game.f_91080_);
        // Each edit is kept as it parses ("60", then "6"); the empty box keeps the last and shows it again.
        hold("o");
        assertEquals("6", value("持续时间", true));
    }

    @Test
    void leftKeyClicksAtTheRateForTheDurationThenStops()
    {
        ClickerConfig.leftDurationSeconds = 1;
        hold("F6");
        game.run(1500);
        assertFalse(ClientController.isRunning(true));
        // In a line such as world: press button 0 at 812 ms, field 5 of the split is the
        // millisecond count.
        List<Long> presses = printed("world: press button 0").stream().map(line -> Long.parseLong(line.split(" ")[5])).toList();
        List<Long> releases = printed("world: release button 0").stream().map(line -> Long.parseLong(line.split(" ")[5])).toList();
        // At the default of 10 a second, one second gives about 10 presses; 8 to 12 leaves room
        // for timing, and the 1500 ms run outlasts the duration.
        assertTrue(presses.size() >= 8 && presses.size() <= 12, presses.toString());
        assertEquals(presses.size(), releases.size());
        // The last press is let go when the duration ends.
        for (int i = 0; i < presses.size() - 1; i++)
        {
            long held = releases.get(i) - presses.get(i);
            // Each click is held at least 18 ms and let go before 100 ms, the gap between presses
            // at 10 a second.
            assertTrue(held >= 18 && held < 100, "held " + held);
        }

        // A rate of 0 holds the button until the key stops it; a duration of 0 never starts.
        ClickerConfig.leftCps = 0;
        OUT.reset();
        hold("F6");
        game.run(300);
        // At rate 0, the single press stays down through the 300 ms with no release until the
        // second F6.
        assertEquals(1, printed("world: press").size());
        assertEquals(0, printed("world: release").size());
        hold("F6");
        assertEquals(1, printed("world: release").size());
        ClickerConfig.leftDurationSeconds = 0;
        hold("F6");
        assertFalse(ClientController.isRunning(true));
    }

    @Test
    void rightKeyClicksTheRightButton()
    {
        hold("F7");
        game.run(300);
        hold("F7");
        assertFalse(ClientController.isRunning(false));
        // GLFW button 1 is the right button, and no button 0 line shows that the left one was
        // never clicked.
        assertTrue(printed("world: press button 1").size() >= 3);
        assertEquals(List.of(), printed("world: press button 0"));
    }

    @Test
    void clicksGoToAnOpenScreenAtTheCursorAndTheReleaseToThePressedOne()
    {
        xdo("mousemove", "300", "200", "key", "e");
        hold("F6");
        game.run(300);
        hold("F6");
        // These lines are the inventory screen's own, with the GUI point it received, the cursor's
        // (150, 100); no world: line means nothing went to the world.
        assertTrue(printed("inventory: press button 0 at 150.0, 100.0").size() >= 3);
        assertEquals(List.of(), printed("world:"));

        ClickerConfig.leftCps = 0;
        hold("F6");
        // Escape closes the inventory while the rate-0 press is held, yet the release still goes
        // there, so its presses and releases match.
        xdo("key", "Escape");
        hold("F6");
        assertEquals(List.of(), printed("world:"));
        assertEquals(printed("inventory: press").size(), printed("inventory: release").size());

        ModScreen screen = new ModScreen();
        game.m_91152_(screen);
        hold("F6");
        assertTrue(screen.presses > 0);
    }

    @Test
    void menusLeavingTheWorldAndTheSettingsScreenStopAndRelease()
    {
        ClickerConfig.leftCps = 0;
        hold("F6");
        // Opening the pause menu stops the held click, and the mouse handler names the screen that
        // is current when the release arrives, here PauseScreen.
        xdo("key", "Escape");
        assertFalse(ClientController.isRunning(true));
        assertEquals(1, printed("PauseScreen: release").size());

        xdo("key", "Escape");
        hold("F6");
        // Leaving the world stops the clicker and releases the held button in the world within 100
        // ms.
        game.f_91073_ = null;
        game.run(100);
        assertFalse(ClientController.isRunning(true));
        assertEquals(1, printed("world: release").size());

        game.f_91073_ = new Object();
        hold("F6");
        // Opening the settings stops the running clicker and makes the second world release.
        hold("o");
        assertFalse(ClientController.isRunning(true));
        assertEquals(2, printed("world: release").size());

        // The settings key is still down when the screen closes: it does not open it again.
        xdo("key", "Escape");
        xdo("keydown", "o");
        xdo("key", "Escape");
        game.run(200);
        xdo("keyup", "o");
        assertNull(game.f_91080_);
    }
}
