package Main;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StarsKeptTest {

    @Test
    public void starsOfAnEarlierStartAreReadAndNeverLowered() throws Exception {
        // the store as an earlier start left it: the header, then three stars for Average count (record 6)
        GameScreen game = GameHost.start();
        RecordStore store = RecordStore.openRecordStore("GameData", true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeBoolean(true);
        store.addRecord(bytes.toByteArray(), 0, 1);
        for (int id = 2; id <= 13; id++) {
            bytes.reset();
            new DataOutputStream(bytes).writeInt(id == 6 ? 3 : 0);
            store.addRecord(bytes.toByteArray(), 0, 4);
        }
        store.closeRecordStore();

        GameHost.toMainMenu(GameHost.SOFT_LEFT);
        int[][] stars = (int[][]) GameHost.field("starCounts");
        assertEquals(3, stars[1][0]);
        assertEquals(0, stars[0][0]);

        // a round of that game with nothing counted keeps its three stars
        GameHost.press(GameHost.SELECT);
        GameHost.startRound(1, 0);
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.waitFor("the result", () -> game.state == 8);
        assertEquals(3, stars[1][0]);
        assertEquals(3, GameHost.readRecord(6));

        // a sum round with no right answer earns none (Easy add, record 3)
        GameHost.press(GameHost.SOFT_LEFT);
        GameHost.startRound(0, 1);
        for (int answer = 0; answer < 5; answer++) {
            GameHost.pick("a wrong card", card -> card.count != game.targetNumber);
            GameHost.waitFor("the card at the question", () -> game.state == 16);
            GameHost.waitFor("the next sum", () -> game.state != 16);
        }
        assertEquals(8, game.state);
        assertEquals(0, GameHost.readRecord(3));
        assertEquals(13, GameHost.records());
    }
}
