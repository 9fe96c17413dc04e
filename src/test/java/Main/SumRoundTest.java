/*
 * Plays one round of each sum game, add on Easy, subtract on Average and multiply on Difficult,
 * answering a chosen number of the five sums rightly. Each shown sum must match its target and lie
 * in that game's range, and the stars stored afterwards follow the share of right answers: five
 * right give three, three give two, one gives one.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SumRoundTest {

    @Test
    public void eachSumIsRightAndItsStarsFollowTheShareOfRightAnswers() throws Exception {
        GameScreen game = GameHost.toMainMenu(GameHost.SOFT_LEFT);
        GameHost.press(GameHost.SELECT);
        // add on Easy, all right: three stars for Easy add (record 3)
        playRound(game, 0, 1, 5, 2, 5);
        assertEquals(3, GameHost.readRecord(3));
        // subtract on Average, three of five right: two stars (record 8)
        GameHost.press(GameHost.SOFT_LEFT);
        playRound(game, 1, 2, 3, 6, 10);
        assertEquals(2, GameHost.readRecord(8));
        // multiply on Difficult, one of five right: one star (record 13)
        GameHost.press(GameHost.SOFT_LEFT);
        playRound(game, 2, 3, 1, 1, 99);
        assertEquals(1, GameHost.readRecord(13));
    }

    /**
     * mode is also the game's slot: 1 add, 2 subtract, 3 multiply; least and most bound the
     * target.
     */
    private static void playRound(GameScreen game, int difficulty, int mode, int rightAnswers, int least, int most) {
        GameHost.startRound(difficulty, mode);
        assertEquals(mode, game.mode);
        for (int answer = 0; answer < 5; answer++) {
            int left = GameHost.intField("leftNumber");
            int right = GameHost.intField("rightNumber");
            int target = game.targetNumber;
            // Indexing by mode - 1 picks the operation of the game being played.
            int[] results = {left + right, left - right, left * right};
            assertEquals(target, results[mode - 1]);
            assertTrue(target + " of " + left + " and " + right, target >= least && target <= most && right >= 1);
            boolean picksRight = answer < rightAnswers;
            // A card is right when its count equals the target, and a right pick must leave it
            // unflipped.
            Token token = GameHost.pick("a card", card -> (card.count == target) == picksRight);
            assertEquals(picksRight, !token.flipped);
            // Each answer adds to either progress or wrongCount.
            assertEquals(answer + 1, (int) (game.progress + game.wrongCount));
            // The card's arrival at the question, state 16, and then the next sum are waited for,
            // so each answer is settled before the next sum is read.
            GameHost.waitFor("the card at the question", () -> game.state == 16);
            GameHost.waitFor("the next sum", () -> game.state != 16);
        }
        assertEquals(8, game.state);
        assertEquals(rightAnswers, (int) game.progress);
    }
}
