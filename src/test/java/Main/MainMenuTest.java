package Main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void leftAndRightCycleTheItemsAndSelectOpensEach() {
        GameScreen game = GameHost.toMainMenu(GameHost.SOFT_LEFT);
        assertEquals(1, GameHost.intField("menuIndex"));
        GameHost.press(GameHost.LEFT);
        assertEquals(5, GameHost.intField("menuIndex"));
        GameHost.press(GameHost.RIGHT);
        assertEquals(1, GameHost.intField("menuIndex"));
        // Start, Sound, Help, About and Exit open their screens; each goes back to the menu
        int[] screens = {13, 2, 3, 4, 5};
        int[] backKeys = {GameHost.SOFT_RIGHT, GameHost.SOFT_LEFT, GameHost.SOFT_RIGHT, GameHost.SOFT_RIGHT, GameHost.SOFT_RIGHT};
        for (int item = 0; item < 5; item++) {
            GameHost.press(GameHost.SELECT);
            assertEquals(screens[item], game.state);
            GameHost.press(backKeys[item]);
            assertEquals(0, game.state);
            GameHost.press(GameHost.RIGHT);
        }
        assertEquals(1, GameHost.intField("menuIndex"));
        // a touch right of the menu line moves it on
        GameHost.touch(310, 239);
        assertEquals(2, GameHost.intField("menuIndex"));
    }
}
