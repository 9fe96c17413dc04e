/*
 * Wraps one MIDI player loaded from a resource; the constructor realizes and prefetches it so play
 * can start looping at once, and setVolume passes a percentage to its volume control when the
 * device offers one.
 */
package Main;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {

    Player player;

    public MusicPlayer(String path) {
        try {
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream(path), "audio/midi");
            this.player.realize();
            this.player.prefetch();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    // starts the tune, looping
    public final void play() {
        try {
            // A loop count of -1 repeats the tune without end.
            this.player.setLoopCount(-1);
            this.player.start();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    // sets the volume in percent
    public final void setVolume(int percent) {
        VolumeControl volume = (VolumeControl) this.player.getControl("VolumeControl");
        // getControl gives null where the player has no volume control, and the level then stays
        // as it was.
        if (volume != null) {
            volume.setLevel(percent);
        }
    }
}
