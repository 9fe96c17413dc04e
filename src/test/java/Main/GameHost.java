package Main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/** Starts the game the way the host does, once per test JVM, and drives it as a phone does. */
final class GameHost {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static boolean started;

    static synchronized GameScreen start() {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--appclassloader", "system", "Main.GameMID"});
        }
        waitFor("the game screen", () -> GameMID.gameScreen != null);
        return GameMID.gameScreen;
    }

    /** Starts the game, answers the sound question with the soft key given and waits for the main menu. */
    static GameScreen toMainMenu(int soundKey) {
        GameScreen game = start();
        waitFor("the sound question", () -> game.state == 25);
        press(soundKey);
        waitFor("the main menu", () -> game.state == 0);
        return game;
    }

    static void press(int... keys) {
        for (int key : keys) {
            GameMID.gameScreen.keyPressed(key);
            GameMID.gameScreen.keyReleased(key);
        }
    }

    /** Holds the key down for some frames of the game's loop. */
    static void hold(int key, int frames) {
        GameMID.gameScreen.keyPressed(key);
        frames(frames);
        GameMID.gameScreen.keyReleased(key);
    }

    static void touch(int x, int y) {
        GameMID.gameScreen.pointerPressed(x, y);
        GameMID.gameScreen.pointerReleased(x, y);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what + " in state " + GameMID.gameScreen.state);
            }
            Utils.sleep(10);
        }
    }

    /** Waits some frames of the game's loop. */
    static void frames(int count) {
        Utils.sleep(40L * count);
    }

    /** A field of the game screen that the game keeps to itself. */
    static Object field(String name) {
        try {
            Field field = GameScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(GameMID.gameScreen);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    static int intField(String name) {
        return (Integer) field(name);
    }

    static ScoreBoard board() {
        return (ScoreBoard) field("stage");
    }

    /** From the difficulty choice: the difficulty and the game chosen by the keys, and the round begun. */
    static void startRound(int difficulty, int slot) {
        GameScreen game = GameMID.gameScreen;
        waitFor("the difficulty choice", () -> game.state == 13);
        press(LEFT, LEFT);
        for (int n = 0; n < difficulty; n++) {
            press(RIGHT);
        }
        press(SELECT, LEFT, LEFT, LEFT);
        for (int n = 0; n < slot; n++) {
            press(RIGHT);
        }
        press(SELECT);
        waitFor("the round", () -> game.state == 1);
    }

    static Token find(Predicate<Token> wanted) {
        for (Token token = board().listHead; token != null; token = token.nextToken) {
            if (wanted.test(token)) {
                return token;
            }
        }
        return null;
    }

    /** Moves the selection by the keys to a falling token that is wanted and picks it. */
    static Token pick(String what, Predicate<Token> wanted) {
        ScoreBoard board = board();
        Token[] picked = new Token[1];
        waitFor(what, () -> {
            Token token = find(t -> !t.visible && !t.flipped && t.y > 0 && t.y < 120 && wanted.test(t));
            if (token == null) {
                return false;
            }
            for (int n = 0; n < 20 && board.selectedIndex < token.order; n++) {
                press(UP);
            }
            for (int n = 0; n < 20 && board.selectedIndex > token.order; n++) {
                press(DOWN);
            }
            press(SELECT);
            picked[0] = token;
            return token.visible || token.flipped;
        });
        return picked[0];
    }

    /** In a round: the left soft key until the pause menu opens (the first press may only show its label). */
    static void pause() {
        GameScreen game = GameMID.gameScreen;
        waitFor("the pause menu", () -> {
            press(SOFT_LEFT);
            return game.state == 11;
        });
        waitFor("the game loop to see the pause menu", () -> (Boolean) field("fromPause"));
    }

    static int records() throws Exception {
        RecordStore store = RecordStore.openRecordStore("GameData", false);
        try {
            return store.getNumRecords();
        } finally {
            store.closeRecordStore();
        }
    }

    static int readRecord(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("GameData", false);
        try {
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readInt();
        } finally {
            store.closeRecordStore();
        }
    }
}
