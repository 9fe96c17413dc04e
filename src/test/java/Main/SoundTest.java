package Main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundTest {

    @Test
    public void theLevelStaysWithinZeroAndFiveAndTouchSetsIt() {
        GameScreen game = GameHost.toMainMenu(GameHost.SOFT_RIGHT);
        assertEquals(0, GameHost.intField("level"));
        GameHost.press(GameHost.RIGHT, GameHost.SELECT);
        assertEquals(2, game.state);
        GameHost.press(GameHost.LEFT);
        assertEquals(0, GameHost.intField("level"));
        GameHost.press(GameHost.RIGHT, GameHost.RIGHT);
        assertEquals(2, GameHost.intField("level"));
        GameHost.press(GameHost.RIGHT, GameHost.RIGHT, GameHost.RIGHT, GameHost.RIGHT);
        assertEquals(5, GameHost.intField("level"));
        // the bar is five segments across the middle of the screen; a touch in the first sets 1
        GameHost.touch((ScreenConfig.screenWidth - 150) / 2 + 10, ScreenConfig.screenHeight / 2);
        assertEquals(1, GameHost.intField("level"));
        GameHost.press(GameHost.SOFT_LEFT);
        assertEquals(0, game.state);
    }
}
