/*
 * Plays prepared sounds: each sound is prepared into a slot, and a slot is
 * played on a channel.
 */

public interface MediaManager {

    /**
     * Any sound already in the slot is stopped and replaced.
     */
    void prepare(int slot, int soundId, int loops, int flags);

    void play(int channel, int slot);

    void stopChannel(int channel);

    // slot -1: all of them
    void stopStreams(int slot);

    // channel -1: any
    boolean isPlaying(int channel);
}
