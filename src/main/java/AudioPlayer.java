/*
 * Plays MIDI resources named "/<name>.mid" from the classpath through the MIDP media Manager,
 * keeping at most one Player alive at a time. A sound setting of 1 on the GamePlayer acts as mute:
 * playFileSound returns at once, and stopPlay sets it.
 */
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class AudioPlayer {

    private GameFactory factory = null;
    private Hashtable ht = new Hashtable();
    private Player currentPlayer = null;

    public AudioPlayer(GameFactory factory) {
        this.factory = factory;

    }

    public void open(String fn) {
    }

    public void close(String key) {
        ht.remove(key);
    }

    public void playFileSound(String name, int times) {

        if (factory.getGamePlayer().getSound() == 1) {
            return;
        }
        // The previous player is closed first, so a new sound never overlaps it.
        if (currentPlayer != null) {
            currentPlayer.close();
            currentPlayer = null;
        }

        String fn = "/" + name + ".mid";
        try {
            InputStream ins = getClass().getResourceAsStream(fn);
            // A missing resource returns quietly.
            if (ins == null) {
                return;
            }
            currentPlayer = Manager.createPlayer(ins, "audio/midi");
            currentPlayer.realize();
            currentPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopPlay() {
        if (currentPlayer != null) {
            currentPlayer.close();
            currentPlayer = null;
        }
        // After this, later playFileSound calls return until the setting changes.
        factory.getGamePlayer().setSound(1);
    }

    public static byte[] readSoundFile(String resName) {
        return null;
    }
}
