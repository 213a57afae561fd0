/*
 * Each slot holds at most one prepared Player, and each channel points at the slot last played on
 * it. play() sets a slot's playing flag. setEnded() clears it when the player reports end, stop or
 * close, when start fails, or when stopStreams() closes the player. The flags are read and written
 * under this object's lock.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/*
 * MediaManager on MMAPI players: sound <id> is the WAV resource /<id>.wav.
 */

public class SoundPlayer implements MediaManager, PlayerListener {

    private Canvas owner;
    Player[] players;
    private boolean[] playing;
    /**
     * Sized by the slot count, so channel numbers must be below it. A channel never played on
     * points at slot 0.
     */
    private int[] channelSlots;

    public SoundPlayer(Canvas owner, int slots) {
        this.owner = owner;
        players = new Player[slots];
        playing = new boolean[slots];
        channelSlots = new int[slots];
    }

    public void prepare(int slot, int soundId, int loops, int flags) {
        // This first closes any player already in the slot. If preparing then fails, the slot
        // stays null and play() on it does nothing.
        stopStreams(slot);
        try {
            InputStream in = owner.getClass().getResourceAsStream("/" + soundId + ".wav");
            Player player = Manager.createPlayer(in, "audio/x-wav");
            player.addPlayerListener(this);
            // 1 is MMAPI's default, and MicroEmulator's setLoopCount starts the sound at once
            if (loops != 1) {
                player.setLoopCount(loops);
            }
            player.realize();
            player.prefetch();
            players[slot] = player;
        } catch (Exception e) {
            // Any failure is only printed, and the slot stays empty.
            System.out.println("sound " + soundId + ": " + e);
        }
    }

    public void play(int channel, int slot) {
        Player player = players[slot];
        if (player == null) {
            return;
        }
        channelSlots[channel] = slot;
        // The flag is set before start(): an end event from a very short sound could otherwise
        // arrive first and leave the flag true.
        synchronized (this) {
            playing[slot] = true;
        }
        try {
            player.start();
        } catch (MediaException e) {
            setEnded(player);
        }
    }

    public void stopChannel(int channel) {
        stopStreams(channelSlots[channel]);
    }

    public void stopStreams(int slot) {
        for (int i = 0; i < players.length; i++) {
            if ((slot == -1 || slot == i) && players[i] != null) {
                try {
                    players[i].stop();
                } catch (MediaException e) {
                }
                // setEnded() finds the player by identity, so it must run before the slot is
                // nulled.
                players[i].close();
                setEnded(players[i]);
                players[i] = null;
            }
        }
    }

    public synchronized boolean isPlaying(int channel) {
        if (channel != -1) {
            // For -1, true if any slot is still playing.
            return playing[channelSlots[channel]];
        }
        for (int i = 0; i < playing.length; i++) {
            if (playing[i]) {
                return true;
            }
        }
        return false;
    }

    public void playerUpdate(Player player, String event, Object data) {
        if (END_OF_MEDIA.equals(event) || STOPPED.equals(event) || CLOSED.equals(event)) {
            setEnded(player);
        }
    }

    private synchronized void setEnded(Player player) {
        for (int i = 0; i < players.length; i++) {
            // A closed or replaced player matches no slot, so its late events cannot clear the
            // flag of a newer player.
            if (players[i] == player) {
                playing[i] = false;
            }
        }
    }
}
