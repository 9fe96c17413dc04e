/*
 * Opens Help from the main menu and checks that each wrapped line fits the screen less a gap on
 * both sides and that no word is lost, then that holding down or up scrolls exactly to the end and
 * back to 0. About is checked to break only at its newlines.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class HelpAboutTest {

    @Test
    public void theTextsAreWrappedToTheScreenAndScrollNotPastTheEnd() {
        GameScreen game = GameHost.toMainMenu(GameHost.SOFT_LEFT);
        GameHost.press(GameHost.RIGHT, GameHost.RIGHT, GameHost.SELECT);
        assertEquals(3, game.state);
        Vector lines = (Vector) GameHost.field("textLines");
        StringBuffer words = new StringBuffer();
        for (int n = 0; n < lines.size(); n++) {
            String line = (String) lines.elementAt(n);
            assertTrue(line, Layout.smallFont.stringWidth(line) <= ScreenConfig.screenWidth - 2 * Layout.gapSize);
            words.append(line).append(' ');
        }
        // Words are counted after the lines are joined with spaces, so a word split or dropped by
        // the wrapping changes the count.
        assertEquals(TextInfo.instructionsText.replace('\n', ' ').split(" +").length, words.toString().trim().split(" +").length);

        // down held scrolls to the end and no further; where the text fits the screen, the end is the top
        int end = Math.max(0, lines.size() * Layout.smallFont.getHeight() - GameHost.intField("textViewHeight"));
        // 25 frames of about 40 ms each must be enough to reach either end.
        GameHost.hold(GameHost.DOWN, 25);
        assertEquals(end, GameHost.intField("textScroll"));
        GameHost.hold(GameHost.UP, 25);
        assertEquals(0, GameHost.intField("textScroll"));
        GameHost.press(GameHost.SOFT_RIGHT);
        assertEquals(0, game.state);

        // the credits end a line at each newline
        GameHost.press(GameHost.RIGHT, GameHost.SELECT);
        assertEquals(4, game.state);
        lines = (Vector) GameHost.field("textLines");
        // One line for each newline-separated piece means no piece of the credits was wrapped.
        assertEquals(TextInfo.aboutText.split("\n").length, lines.size());
        assertEquals("Mobile Game", lines.elementAt(1));
        GameHost.press(GameHost.SOFT_RIGHT);
        assertEquals(0, game.state);
    }
}
