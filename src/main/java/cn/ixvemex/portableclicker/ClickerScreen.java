/*
 * Builds the clicker settings screen: two side-by-side panels, each with a rate slider linked to a
 * number box, a duration box with minus and plus buttons, and a hotkey button, plus a shared
 * hold-time box and a GUI hotkey button. Values reach ClickerConfig's static fields in two ways:
 * box callbacks store parsable text as it is typed, and saveAllFields clamps and commits every box
 * on outside clicks, duration steps and closing. A key button arms capturing, and the next key or
 * mouse press becomes that mapping in ClientController.
 */
package cn.ixvemex.portableclicker;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

final class ClickerScreen extends Screen {
    private final Screen parent;
    private EditBox leftRateBox;
    private EditBox rightRateBox;
    private EditBox leftDurationBox;
    private EditBox rightDurationBox;
    private EditBox holdMillisecondsBox;
    private Button guiKeyButton;
    private Button leftKeyButton;
    private Button rightKeyButton;
    private RateSlider leftSlider;
    private RateSlider rightSlider;
    /**
     * Holds the hotkey slot that is waiting for input; null means no capture is active, and while
     * it is set, the next key or mouse press goes to setCapturedKey instead of the widgets.
     */
    private BindingSlot capturing;

    ClickerScreen(Screen parent) {
        super(Component.m_237113_("随身连点器 / Portable Clicker"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The layout is centred: with width 640, center is 320, the left panel starts at 320 - 280
        // - 10 = 30 and the right at 330, leaving a 20-pixel gap; m_88315_ repeats these numbers,
        // so both must change together.
        int center = this.f_96543_ / 2;
        int panelWidth = 280;
        int gap = 20;
        int top = 42;
        int leftX = center - panelWidth - gap / 2;
        int rightX = center + gap / 2;

        // Each rate has a slider and a linked number box; saving a box moves its slider to the saved value.
        this.leftSlider = new RateSlider(leftX + 16, top + 43, 176, 20, ClickerConfig.leftCps, "每秒次数", value -> ClickerConfig.leftCps = value);
        this.rightSlider = new RateSlider(rightX + 16, top + 43, 176, 20, ClickerConfig.rightCps, "每秒次数", value -> ClickerConfig.rightCps = value);
        this.m_142416_(this.leftSlider);
        this.m_142416_(this.rightSlider);
        // The boxes are created after the sliders, so link runs last; until then a slider's linked
        // box is null and moving it updates only the config.
        this.leftRateBox = this.addRateBox(leftX + 204, top + 43, ClickerConfig.leftCps);
        this.rightRateBox = this.addRateBox(rightX + 204, top + 43, ClickerConfig.rightCps);
        this.leftSlider.link(this.leftRateBox);
        this.rightSlider.link(this.rightRateBox);

        this.leftDurationBox = this.addDurationBox(leftX + 16, top + 96, ClickerConfig.leftDurationSeconds);
        this.rightDurationBox = this.addDurationBox(rightX + 16, top + 96, ClickerConfig.rightDurationSeconds);

        this.holdMillisecondsBox = this.addHoldMillisecondsBox(center + 18, top + 24, ClickerConfig.holdMilliseconds);

        this.addButton(Button.m_253074_(Component.m_237113_("-"), button -> this.adjustDuration(true, -1)).m_252987_(leftX + 122, top + 96, 22, 20).m_253136_());
        this.addButton(Button.m_253074_(Component.m_237113_("+"), button -> this.adjustDuration(true, 1)).m_252987_(leftX + 148, top + 96, 22, 20).m_253136_());
        this.addButton(Button.m_253074_(Component.m_237113_("-"), button -> this.adjustDuration(false, -1)).m_252987_(rightX + 122, top + 96, 22, 20).m_253136_());
        this.addButton(Button.m_253074_(Component.m_237113_("+"), button -> this.adjustDuration(false, 1)).m_252987_(rightX + 148, top + 96, 22, 20).m_253136_());

        // Each key button is labelled from the current mapping, and clicking it arms capture for
        // its slot.
        this.guiKeyButton = this.addKeyButton(center - 120, top + 176, 240, "界面热键", BindingSlot.GUI, ClientController.GUI_KEY.getKey());
        this.leftKeyButton = this.addKeyButton(leftX + 16, top + 150, 240, "左键启停热键", BindingSlot.LEFT, ClientController.LEFT_KEY.getKey());
        this.rightKeyButton = this.addKeyButton(rightX + 16, top + 150, 240, "右键启停热键", BindingSlot.RIGHT, ClientController.RIGHT_KEY.getKey());

        this.addButton(Button.m_253074_(Component.m_237113_("重置全部"), button -> {
            // Running clickers are stopped before the config returns to defaults, then every
            // widget is rebuilt so the boxes, sliders and key labels show the reset values.
            ClientController.stopAll();
            ClickerConfig.reset();
            this.refreshWidgets();
        }).m_252987_(center - 130, this.f_96544_ - 34, 120, 20).m_253136_());
        this.addButton(Button.m_253074_(Component.m_237113_("完成"), button -> this.m_7379_()).m_252987_(center + 10, this.f_96544_ - 34, 120, 20).m_253136_());
    }

    private Button addButton(Button button) {
        this.m_142416_(button);
        return button;
    }

    /**
     * Rate boxes accept at most two digits, or nothing, so a box can be cleared while typing; the
     * initial value is clamped to 0–20 before it is displayed.
     */
    private EditBox addRateBox(int x, int y, int value) {
        EditBox box = new EditBox(this.f_96547_, x, y, 54, 20, Component.m_237113_("每秒次数"));
        box.m_94144_(Integer.toString(ClickerConfig.clampCps(value)));
        box.m_94199_(2);
        box.m_94153_(text -> text.matches("\\d{0,2}"));
        // As the text changes, a parsable value is clamped and written to the side whose field
        // holds this exact box, which matches only after the returned box is stored in that field.
        // An empty box leaves the config unchanged, and the slider moves only when saveRate runs.
        box.m_94151_(text -> {
            Integer parsed = parse(text);
            if (parsed != null) {
                if (box == this.leftRateBox) {
                    ClickerConfig.leftCps = ClickerConfig.clampCps(parsed);
                } else if (box == this.rightRateBox) {
                    ClickerConfig.rightCps = ClickerConfig.clampCps(parsed);
                }
            }
        });
        this.m_142416_(box);
        return box;
    }

    /**
     * Follows the same pattern as addRateBox with four digits and the 0–3600 clamp, so typing 5000
     * stores 3600 while the box still shows 5000 until the next save.
     */
    private EditBox addDurationBox(int x, int y, int value) {
        EditBox box = new EditBox(this.f_96547_, x, y, 100, 20, Component.m_237113_("持续时间"));
        box.m_94144_(Integer.toString(ClickerConfig.clampDuration(value)));
        box.m_94199_(4);
        box.m_94153_(text -> text.matches("\\d{0,4}"));
        box.m_94151_(text -> {
            Integer parsed = parse(text);
            if (parsed != null) {
                if (box == this.leftDurationBox) {
                    ClickerConfig.leftDurationSeconds = ClickerConfig.clampDuration(parsed);
                } else if (box == this.rightDurationBox) {
                    ClickerConfig.rightDurationSeconds = ClickerConfig.clampDuration(parsed);
                }
            }
        });
        this.m_142416_(box);
        return box;
    }

    /**
     * The hold box needs no identity check because there is one shared value; typing 5 stores 10
     * at once, and the next save rewrites the box as 10.
     */
    private EditBox addHoldMillisecondsBox(int x, int y, int value) {
        EditBox box = new EditBox(this.f_96547_, x, y, 46, 20, Component.m_237113_("按下保持"));
        box.m_94144_(Integer.toString(ClickerConfig.clampHoldMilliseconds(value)));
        box.m_94199_(2);
        box.m_94153_(text -> text.matches("\\d{0,2}"));
        box.m_94151_(text -> {
            Integer parsed = parse(text);
            if (parsed != null) {
                ClickerConfig.holdMilliseconds = ClickerConfig.clampHoldMilliseconds(parsed);
            }
        });
        this.m_142416_(box);
        return box;
    }

    /**
     * The click handler sets capturing to this slot and replaces the label with a prompt; the key
     * itself arrives later through m_6375_ or m_7933_. Arming a second slot redirects the capture,
     * and the first button keeps its prompt until refreshKeyButtons relabels all three.
     */
    private Button addKeyButton(int x, int y, int width, String label, BindingSlot slot, InputConstants.Key key) {
        return this.addButton(Button.m_253074_(keyLabel(label, key), button -> {
            this.capturing = slot;
            button.m_93666_(Component.m_237113_(label + "：请按键或鼠标"));
        }).m_252987_(x, y, width, 20).m_253136_());
    }

    /**
     * All boxes are saved first so unsaved typing is not lost, then the chosen side moves by delta
     * and is clamped: at 0, minus stays at 0, and at 3600, plus stays at 3600.
     */
    private void adjustDuration(boolean left, int delta) {
        this.saveAllFields();
        if (left) {
            ClickerConfig.leftDurationSeconds = ClickerConfig.clampDuration(ClickerConfig.leftDurationSeconds + delta);
            this.leftDurationBox.m_94144_(Integer.toString(ClickerConfig.leftDurationSeconds));
        } else {
            ClickerConfig.rightDurationSeconds = ClickerConfig.clampDuration(ClickerConfig.rightDurationSeconds + delta);
            this.rightDurationBox.m_94144_(Integer.toString(ClickerConfig.rightDurationSeconds));
        }
    }

    /**
     * Each save also rewrites its box with the clamped value, so text such as 25 in a rate box
     * turns into 20.
     */
    private void saveAllFields() {
        // Commits every text field to the config; empty or invalid input keeps the current value.
        this.saveRate(this.leftRateBox, true);
        this.saveRate(this.rightRateBox, false);
        this.saveDuration(this.leftDurationBox, true);
        this.saveDuration(this.rightDurationBox, false);
        this.saveHoldMilliseconds();
    }

    private void saveHoldMilliseconds() {
        if (this.holdMillisecondsBox == null) return;
        // An empty or non-numeric box falls back to the current setting, so clearing the box and
        // saving restores the previous value.
        ClickerConfig.holdMilliseconds = ClickerConfig.clampHoldMilliseconds(parseOrDefault(this.holdMillisecondsBox.m_94155_(), ClickerConfig.holdMilliseconds));
        this.holdMillisecondsBox.m_94144_(Integer.toString(ClickerConfig.holdMilliseconds));
    }

    private void saveRate(EditBox box, boolean left) {
        if (box == null) return;
        // The fallback is this side's current rate, so an empty box keeps it; the result is also
        // pushed to the slider, keeping the slider position, box text and config equal.
        int value = ClickerConfig.clampCps(parseOrDefault(box.m_94155_(), left ? ClickerConfig.leftCps : ClickerConfig.rightCps));
        if (left) {
            ClickerConfig.leftCps = value;
            if (this.leftSlider != null) this.leftSlider.setRate(value);
        } else {
            ClickerConfig.rightCps = value;
            if (this.rightSlider != null) this.rightSlider.setRate(value);
        }
        box.m_94144_(Integer.toString(value));
    }

    private void saveDuration(EditBox box, boolean left) {
        if (box == null) return;
        int value = ClickerConfig.clampDuration(parseOrDefault(box.m_94155_(), left ? ClickerConfig.leftDurationSeconds : ClickerConfig.rightDurationSeconds));
        if (left) ClickerConfig.leftDurationSeconds = value;
        else ClickerConfig.rightDurationSeconds = value;
        box.m_94144_(Integer.toString(value));
    }

    /**
     * Returns null for null or empty text and for anything Integer.valueOf rejects, letting
     * callers tell "no number" apart from zero.
     */
    private static Integer parse(String text) {
        if (text == null || text.isEmpty()) return null;
        try { return Integer.valueOf(text); } catch (NumberFormatException ignored) { return null; }
    }

    private static int parseOrDefault(String text, int fallback) {
        Integer value = parse(text);
        return value == null ? fallback : value.intValue();
    }

    private static Component keyLabel(String label, InputConstants.Key key) {
        return Component.m_237113_(label + "：" + key.m_84875_().getString());
    }

    private void refreshKeyButtons() {
        this.guiKeyButton.m_93666_(keyLabel("界面热键", ClientController.GUI_KEY.getKey()));
        this.leftKeyButton.m_93666_(keyLabel("左键启停热键", ClientController.LEFT_KEY.getKey()));
        this.rightKeyButton.m_93666_(keyLabel("右键启停热键", ClientController.RIGHT_KEY.getKey()));
    }

    private void refreshWidgets() {
        // The capture is cleared as well, because the key buttons it would relabel are recreated
        // by m_7856_.
        this.m_169413_();
        this.capturing = null;
        this.m_7856_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // During a capture, every mouse button, including the left button, becomes the binding,
        // and the click is consumed without reaching any widget.
        if (this.capturing != null) {
            this.setCapturedKey(InputConstants.Type.MOUSE.m_84895_(button));
            return true;
        }
        // Clicks outside the four rate and duration boxes commit every field, so pressing a slider
        // or button first stores any typed text; clicks inside those boxes leave their text alone.
        // The hold box is not excluded, so clicking it also commits everything.
        if (!isOver(this.leftRateBox, mouseX, mouseY) && !isOver(this.rightRateBox, mouseX, mouseY)
                && !isOver(this.leftDurationBox, mouseX, mouseY) && !isOver(this.rightDurationBox, mouseX, mouseY)) {
            this.saveAllFields();
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While a slot is capturing, every key press is consumed and never reaches the superclass
        // handler; Escape only cancels, so it can never become a binding.
        if (this.capturing != null) {
            // Escape cancels the capture
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                this.capturing = null;
                this.refreshKeyButtons();
            } else {
                this.setCapturedKey(InputConstants.Type.KEYSYM.m_84895_(keyCode));
            }
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void setCapturedKey(InputConstants.Key key) {
        // Callers reach this only with capturing set; a switch on a null enum value would throw
        // NullPointerException.
        switch (this.capturing) {
            case GUI -> ClientController.GUI_KEY.m_90848_(key);
            case LEFT -> ClientController.LEFT_KEY.m_90848_(key);
            case RIGHT -> ClientController.RIGHT_KEY.m_90848_(key);
            default -> {}
        }
        this.capturing = null;
        this.refreshKeyButtons();
    }

    private static boolean isOver(EditBox box, double x, double y) {
        return box != null && box.m_5953_(x, y);
    }

    @Override
    public void m_7379_() {
        // Committing the fields here means values that were typed but never clicked away from are
        // still stored when the screen closes.
        this.saveAllFields();
        Minecraft.m_91087_().m_91152_(this.parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // The drawing order is backdrop, translucent panels and text, with the superclass call
        // last so that anything it draws appears over the panels and labels.
        this.m_280273_(graphics);
        int center = this.f_96543_ / 2;
        int panelWidth = 280;
        int gap = 20;
        int top = 42;
        int leftX = center - panelWidth - gap / 2;
        int rightX = center + gap / 2;
        // The panels are 280 wide and 220 tall, matching the layout in m_7856_; the 0xAA prefix is
        // the alpha byte of an ARGB colour, which makes them partly transparent.
        graphics.m_280509_(leftX, top, leftX + panelWidth, top + 220, 0xAA101820);
        graphics.m_280509_(rightX, top, rightX + panelWidth, top + 220, 0xAA101820);

        graphics.m_280653_(this.f_96547_, this.f_96539_, center, 14, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_, Component.m_237113_("左键"), leftX + panelWidth / 2, top + 12, 0xFFD166);
        graphics.m_280653_(this.f_96547_, Component.m_237113_("右键"), rightX + panelWidth / 2, top + 12, 0x6CCBFF);
        graphics.m_280430_(this.f_96547_, Component.m_237113_("按下保持（毫秒，共用）"), center - 134, top + 29, 0xD7E3EA);
        graphics.m_280430_(this.f_96547_, Component.m_237113_("范围10\u201340，默认18"), center + 72, top + 29, 0xA8DADC);
        graphics.m_280430_(this.f_96547_, Component.m_237113_("持续时间（秒）"), leftX + 16, top + 84, 0xD7E3EA);
        graphics.m_280430_(this.f_96547_, Component.m_237113_("持续时间（秒）"), rightX + 16, top + 84, 0xD7E3EA);

        Component hint = Component.m_237113_("输入框手动设置每秒次数为0时，按下热键会保持长按;持续时间设置为0时默认不启用连点。");
        graphics.m_280653_(this.f_96547_, hint, center, top + 132, 0xFFA07A);

        graphics.m_280430_(this.f_96547_, Component.m_237113_(statusText(true)), leftX + 16, top + 212, 0xA8DADC);
        graphics.m_280430_(this.f_96547_, Component.m_237113_(statusText(false)), rightX + 16, top + 212, 0xA8DADC);
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }

    private static String statusText(boolean left) {
        return (left ? "左键状态：" : "右键状态：") + (ClientController.isRunning(left) ? "运行中" : "已停止");
    }

    private enum BindingSlot { GUI, LEFT, RIGHT }

    /**
     * The slider position is stored as cps / MAX_CPS in the range 0–1. For example, 7 cps gives
     * 0.35, and round(0.35 * 20) gives 7 back.
     */
    private static final class RateSlider extends AbstractSliderButton {
        private final String label;
        private final IntConsumer onChange;
        private EditBox linkedBox;

        private RateSlider(int x, int y, int width, int height, int cps, String label, IntConsumer onChange) {
            super(x, y, width, height, Component.m_237119_(), ClickerConfig.clampCps(cps) / (double) ClickerConfig.MAX_CPS);
            this.label = label;
            this.onChange = onChange;
            this.m_5695_();
        }

        private void link(EditBox box) {
            this.linkedBox = box;
        }

        /**
         * Moves the slider without calling m_5697_, so neither onChange nor the linked box is
         * triggered; saveRate updates those itself.
         */
        private void setRate(int cps) {
            this.f_93577_ = ClickerConfig.clampCps(cps) / (double) ClickerConfig.MAX_CPS;
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            // A dragged position such as 0.37 shows 7, since 0.37 × 20 = 7.4 rounds down.
            this.m_93666_(Component.m_237113_(this.label + "：" + (int) Math.round(this.f_93577_ * ClickerConfig.MAX_CPS)));
        }

        @Override
        protected void m_5697_() {
            // Uses the same rounding as the label, so the config and the box always receive the
            // whole number the label shows; the config is updated before the linked box text is
            // replaced.
            int cps = (int) Math.round(this.f_93577_ * ClickerConfig.MAX_CPS);
            this.onChange.accept(cps);
            if (this.linkedBox != null) this.linkedBox.m_94144_(Integer.toString(cps));
        }
    }
}
