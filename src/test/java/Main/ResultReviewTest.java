/*
 * Picks six Beeyaas in an Easy count round, asks for the result and opens the review, which must
 * list all six in the board's chain. Holding down or up and dragging scroll it between 0 and the
 * last row; then the left soft key replays a fresh round, and from its result the left soft key
 * goes back to the difficulty choice.
 */
package Main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResultReviewTest {

    @Test
    public void theReviewListsThePickedAndScrollsWithinItsEndsThenReplays() {
        GameScreen game = GameHost.toMainMenu(GameHost.SOFT_LEFT);
        GameHost.press(GameHost.SELECT);
        GameHost.startRound(0, 0);
        for (int n = 0; n < 6; n++) {
            GameHost.pick("a Beeyaa", token -> token.kind == 0);
        }
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.waitFor("the result", () -> game.state == 8);
        GameHost.press(GameHost.SOFT_RIGHT);
        assertEquals(15, game.state);
        ScoreBoard board = GameHost.board();
        int listed = 0;
        for (ChainNode node = board.headNode; node != null; node = node.next) {
            listed++;
        }
        assertEquals(6, listed);
        // six picked make two rows: the list scrolls by one row and no further either way
        int end = (6 / (ScreenConfig.screenWidth / board.slotWidth) + 1) * board.slotHeight - board.slotHeight;
        GameHost.hold(GameHost.DOWN, 40);
        assertEquals(end, board.scrollOffset);
        GameHost.hold(GameHost.UP, 40);
        assertEquals(0, board.scrollOffset);
        // a drag up the screen scrolls to the same end
        game.pointerPressed(100, 230);
        game.pointerDragged(100, 30);
        game.pointerReleased(100, 30);
        assertEquals(end, board.scrollOffset);

        GameHost.press(GameHost.SOFT_LEFT);
        assertEquals(1, game.state);
        assertEquals(0, (int) game.progress);
        assertEquals(null, board.headNode);
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.waitFor("the result", () -> game.state == 8);
        GameHost.press(GameHost.SOFT_LEFT);
        assertEquals(13, game.state);
    }
}
