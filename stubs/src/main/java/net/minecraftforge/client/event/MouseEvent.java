// Stand-in for Forge 1.8.9's net.minecraftforge.client.event.MouseEvent (see README, stubs/).
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;
import org.lwjgl.input.Mouse;

@Cancelable
public class MouseEvent extends Event {
    /**
     * Forge declares these final; this stub leaves them assignable.
     */
    public int x = Mouse.getEventX();
    public int y = Mouse.getEventY();
    public int dx = Mouse.getEventDX();
    public int dy = Mouse.getEventDY();
    public int dwheel = Mouse.getEventDWheel();
    public int button = Mouse.getEventButton();
    public boolean buttonstate = Mouse.getEventButtonState();
    public long nanoseconds = Mouse.getEventNanoseconds();
}
