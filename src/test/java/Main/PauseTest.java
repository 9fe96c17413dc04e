/*
 * Opens the pause menu in an Easy count round and walks its items: select restarts the round with
 * progress back at 0, the second item returns to the difficulty choice, the next three open Sound,
 * Help and About and each comes back to the pause menu, and down past the last item wraps to the
 * first.
 */
package Main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {

    @Test
    public void thePauseMenuOpensEachItemAndResumes() {
        GameScreen game = GameHost.toMainMenu(GameHost.SOFT_LEFT);
        GameHost.press(GameHost.SELECT);
        GameHost.startRound(0, 0);
        GameHost.pick("a Beeyaa", token -> token.kind == 0);
        GameHost.pause();
        // restart the round
        GameHost.press(GameHost.SELECT);
        assertEquals(1, game.state);
        assertEquals(0, (int) game.progress);
        // back to the difficulty choice
        GameHost.pause();
        GameHost.press(GameHost.DOWN, GameHost.SELECT);
        assertEquals(13, game.state);
        GameHost.startRound(0, 0);
        // Sound, Help and About go back to the pause menu
        GameHost.pause();
        int[] screens = {2, 3, 4};
        int[] backKeys = {GameHost.SOFT_LEFT, GameHost.SOFT_RIGHT, GameHost.SOFT_RIGHT};
        for (int item = 0; item < 3; item++) {
            GameHost.press(GameHost.DOWN, GameHost.SELECT);
            assertEquals(screens[item], game.state);
            GameHost.press(backKeys[item]);
            assertEquals(11, game.state);
        }
        // The selection stands on About, the fifth item at index 4, so down wraps to 0.
        GameHost.press(GameHost.DOWN);
        assertEquals(0, GameHost.intField("optionIndex"));
        GameHost.press(GameHost.SOFT_RIGHT);
        assertEquals(1, game.state);
        // the game hidden pauses the round
        game.hideNotify();
        assertEquals(11, game.state);
    }
}
