/*
 * Answers the sound question with the right soft key, which leaves the level at 0, then checks in
 * the Sound screen that left and right keep the level between 0 and 5. A touch on the first of the
 * bar's five segments sets level 1, and proxies catch the volume handed to the music player's
 * control.
 */
package Main;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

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
        // the bar is five segments across the middle of the screen; a touch in the first sets 1, and the music follows
        MusicPlayer music = (MusicPlayer) GameHost.field("music");
        Player player = music.player;
        int[] volume = {-1};
        // The proxy records the value passed to setLevel; the Player proxy returns it from
        // getControl and null from every other call.
        VolumeControl control = (VolumeControl) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {VolumeControl.class},
                (proxy, method, args) -> method.getName().equals("setLevel") ? volume[0] = (Integer) args[0] : null);
        music.player = (Player) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> method.getName().equals("getControl") ? control : null);
        // The bar is taken as 150 pixels wide and centred, so this x lies 10 pixels into its first
        // 30 pixel segment.
        GameHost.touch((ScreenConfig.screenWidth - 150) / 2 + 10, ScreenConfig.screenHeight / 2);
        // The real player is put back so that later tests find it working.
        music.player = player;
        assertEquals(1, GameHost.intField("level"));
        // Level 1 of 5 becomes 20 percent.
        assertEquals(20, volume[0]);
        GameHost.press(GameHost.SOFT_LEFT);
        assertEquals(0, game.state);
    }
}
