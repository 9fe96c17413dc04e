package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class GameChoiceTest {

    @Test
    public void theKeysChooseDifficultyAndGameAndTheRoundStartsWithItsCharactersAndMusic() {
        GameScreen game = GameHost.toMainMenu(GameHost.SOFT_LEFT);
        GameHost.press(GameHost.SELECT);
        assertEquals(13, game.state);
        GameHost.press(GameHost.LEFT);
        assertEquals(0, game.difficulty);
        GameHost.press(GameHost.RIGHT, GameHost.RIGHT, GameHost.RIGHT);
        assertEquals(2, game.difficulty);
        GameHost.press(GameHost.SELECT);
        assertEquals(14, game.state);
        // the four games stand two by two: right, down and left move between them, and not past the last
        GameHost.press(GameHost.RIGHT, GameHost.RIGHT, GameHost.RIGHT, GameHost.RIGHT);
        assertEquals(3, GameHost.intField("selectedSlot"));
        GameHost.press(GameHost.DOWN);
        assertEquals(1, GameHost.intField("selectedSlot"));
        GameHost.press(GameHost.LEFT, GameHost.LEFT);
        assertEquals(0, GameHost.intField("selectedSlot"));
        GameHost.press(GameHost.SELECT);
        assertEquals(1, game.state);
        assertEquals(0, game.mode);
        // the difficult count round brings Beeyaa and the three others that must not be counted
        ScoreBoard board = GameHost.board();
        assertNotNull(board.tokenImage);
        assertNotNull(board.loomaImage);
        assertNotNull(board.kikiImage);
        assertNotNull(board.momoImage);
        assertEquals(board.tokenImage.getHeight() / 3, board.slotHeight);
        assertEquals(Player.STARTED, ((MusicPlayer) GameHost.field("music")).player.getState());
        GameHost.waitFor("the first characters", () -> board.listHead != null);
    }
}
