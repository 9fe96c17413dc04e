/*
 * Checks the exit screen from the main menu: left then select opens state 5, the right soft key
 * goes back to the menu with the MIDlet still current, and select then the left soft key ends it.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void theRightSoftKeyReturnsAndTheLeftEndsTheMidlet() {
        GameScreen game = GameHost.toMainMenu(GameHost.SOFT_LEFT);
        GameHost.press(GameHost.LEFT, GameHost.SELECT);
        assertEquals(5, game.state);
        GameHost.press(GameHost.SOFT_RIGHT);
        assertEquals(0, game.state);
        assertSame(GameMID.instance, MIDletBridge.getCurrentMIDlet());
        GameHost.press(GameHost.SELECT, GameHost.SOFT_LEFT);
        GameHost.waitFor("the host to end the game", () -> MIDletBridge.getCurrentMIDlet() != GameMID.instance);
    }
}
