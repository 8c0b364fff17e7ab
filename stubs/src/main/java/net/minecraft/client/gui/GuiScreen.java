// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.GuiScreen (see README, stubs/).
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {

    protected Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    protected FontRenderer field_146289_q;
    protected List<GuiButton> field_146292_n = new ArrayList<GuiButton>();

    private GuiButton selectedButton;
    private int heldButton = -1;
    private long heldSince;

    /** Sets the client, font and size, clears the buttons and calls initGui. */
    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        // Unlike Forge, no InitGuiEvent Pre or Post is posted around clearing the buttons and
        // initGui.
        this.field_146292_n.clear();
        func_73866_w_();
    }

    public void func_73866_w_() {
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : field_146292_n) {
            button.func_146112_a(field_146297_k, mouseX, mouseY);
        }
    }

    /** Escape closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) {
            field_146297_k.func_147108_a(null);
        }
    }

    /** A left click on a button performs its action. */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) {
            return;
        }
        for (GuiButton button : new ArrayList<GuiButton>(field_146292_n)) {
            // Unlike Forge, no ActionPerformedEvent is posted and no click sound is played.
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) {
                selectedButton = button;
                func_146284_a(button);
            }
        }
    }

    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (selectedButton != null && state == 0) {
            selectedButton.func_146118_a(mouseX, mouseY);
            selectedButton = null;
        }
    }

    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
    }

    protected void func_146284_a(GuiButton button) throws IOException {
    }

    /** Every queued mouse event, then every queued key event. */
    public void func_146269_k() throws IOException {
        while (Mouse.next()) {
            // Forge posts MouseInputEvent and KeyboardInputEvent Pre and Post around each call;
            // none is posted here.
            func_146274_d();
        }
        while (Keyboard.next()) {
            func_146282_l();
        }
    }

    /**
     * The current mouse event in scaled coordinates: a press calls mouseClicked, a release
     * mouseReleased, and a move while a button is held mouseClickMove.
     */
    public void func_146274_d() throws IOException {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            heldButton = button;
            heldSince = System.currentTimeMillis();
            func_73864_a(x, y, button);
        } else if (button != -1) {
            heldButton = -1;
            func_146286_b(x, y, button);
        } else if (heldButton != -1) {
            func_146273_a(x, y, heldButton, System.currentTimeMillis() - heldSince);
        }
    }

    /** A key press calls keyTyped. */
    public void func_146282_l() throws IOException {
        // Minecraft then calls dispatchKeypresses for every key event; this stub does not.
        if (Keyboard.getEventKeyState()) {
            func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
        }
    }

    public void func_73876_c() {
    }

    public void func_146281_b() {
    }

    public boolean func_73868_f() {
        return true;
    }

    /** Draws nothing; posts Forge's BackgroundDrawnEvent. */
    public void func_146276_q_() {
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.BackgroundDrawnEvent(this));
    }
}
