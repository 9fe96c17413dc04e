/*
 * Plays the count game on Easy, picking falling Beeyaas (kind 0) up to the number asked and
 * checking that each pick adds one to progress, then finds three stars stored in record 2. A
 * second round on Average shows that picking a token of another kind flips it and counts nothing.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CountRoundTest {

    @Test
    public void pickedBeeyaasCountAndTheAskedNumberEarnsThreeStars() throws Exception {
        GameScreen game = GameHost.toMainMenu(GameHost.SOFT_LEFT);
        GameHost.press(GameHost.SELECT);
        GameHost.startRound(0, 0);
        int asked = (int) game.roundSize;
        assertTrue(asked >= 3 && asked <= 5);
        for (int n = 1; n <= asked; n++) {
            GameHost.pick("a Beeyaa", token -> token.kind == 0);
            assertEquals(n, (int) game.progress);
        }
        // Picked tokens turn visible, so this waits until no token on the board is still visible.
        GameHost.waitFor("the Beeyaas in the basket", () -> GameHost.find(token -> token.visible) == null);
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.waitFor("the result", () -> game.state == 8);
        assertEquals(3, GameHost.readRecord(2));

        // on Average, Looma falls too: picking her flips her and counts nothing
        GameHost.press(GameHost.SOFT_LEFT);
        GameHost.startRound(1, 0);
        Token looma = GameHost.pick("Looma", token -> token.kind != 0);
        assertTrue(looma.flipped);
        assertEquals(0, (int) game.progress);
    }
}
