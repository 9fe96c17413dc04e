/*
 * Follows start-up through the logos to the sound question and checks that the store then holds a
 * header and twelve zero records, ids 2 to 13, and that the left soft key sets level 3 and passes
 * through loading, state 12, to the menu.
 */
package Main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartUpTest {

    @Test
    public void logosThenSoundQuestionThenLoadingThenMainMenuWithTheStoreCreated() throws Exception {
        GameScreen game = GameHost.start();
        GameHost.waitFor("the second logo", () -> game.state == 22);
        GameHost.waitFor("the sound question", () -> game.state == 25);
        assertEquals(13, GameHost.records());
        for (int id = 2; id <= 13; id++) {
            assertEquals(0, GameHost.readRecord(id));
        }
        GameHost.press(GameHost.SOFT_LEFT);
        assertEquals(3, GameHost.intField("level"));
        assertEquals(12, game.state);
        GameHost.waitFor("the main menu", () -> game.state == 0);
    }
}
