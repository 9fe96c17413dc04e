/*
 * MIDlet entry point: the constructor keeps the instance, and startApp builds the single
 * GameScreen only on the first start, so a resume after pauseApp shows the same screen and state
 * again.
 */
package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMID extends MIDlet {

    static GameMID instance;

    static GameScreen gameScreen; // the one game screen, read everywhere as the game's state

    public GameMID() {
        instance = this;
    }

    protected final void startApp() {
        if (gameScreen == null) {
            gameScreen = new GameScreen(true);
        }
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
