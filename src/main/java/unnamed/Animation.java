/*
 * Steps through sets of sprite frames on wall-clock time. Each animation is one row of frames,
 * with a row of per-frame durations built beside it. setAnimation picks the row, and advanceFrame,
 * called once per tick, moves currentFrame forward and counts repeats until the listener is told
 * the animation ended.
 */
package unnamed;

import com.taltavik.platform.Frame;

public final class Animation
{
    /**
     * Row i holds the frames of animation i; the array starts with one empty row, which the first
     * addAnimation fills.
     */
    public Frame[][] frames = new Frame[1][];
    /**
     * Indexed the same way as frames; each value is how many milliseconds that frame stays shown.
     */
    private int[][] frameDurations = new int[1][];
    private long lastFrameTime;
    public int currentAnim;
    public int currentFrame;

    /**
     * Wraps left to play; a negative count keeps falling past zero without reaching 0, so the
     * animation keeps looping.
     */
    private int repeatCount;
    private GameObject listener;


    public Animation(final GameObject listener) {
        this.lastFrameTime = System.currentTimeMillis();
        this.repeatCount = -1;
        this.listener = listener;
    }

    public final void addAnimation(final Frame[] frameSet, final int duration) {
        // A new row is added only when the last row is already filled, so the first call reuses
        // the slot made by the field initializers.
        if (frames[frames.length-1] != null) {
            frames = MathUtil.expandRowArray(frames, 1);
            frameDurations = MathUtil.expandIntRows(frameDurations, 1);
        }

        frames[frames.length-1] = frameSet;
        final int[] durations = new int[frameSet.length];
        for (int i = 0; i < frameSet.length; ++i) {
            // Integer division splits the total evenly: 1000 ms over 3 frames gives 333 each, and
            // -1 over 2 frames gives 0, so the hold value survives only for a one-frame set.
            durations[i] = duration / frameSet.length;
        }
        frameDurations[frameDurations.length-1] = durations;
    }

    public final void setAnimation(final int anim, final boolean forceStart, final int repeats) {
        // This amounts to forceStart or a different animation; picking the running one without
        // forceStart keeps its frame, count and timer.
        if ((currentAnim == anim && forceStart) || currentAnim != anim) {
            currentFrame = 0;
            repeatCount = repeats;
            lastFrameTime = System.currentTimeMillis();
        }
        currentAnim = anim;
    }

    public final void advanceFrame() {
        final long currentTime = System.currentTimeMillis();
        // A duration of -1 holds the current frame
        if (frameDurations[currentAnim][currentFrame] == -1) {
            return;
        }
        // More than the duration must pass, and at most one frame is stepped per call, however
        // long the gap.
        if (currentTime - lastFrameTime > frameDurations[currentAnim][currentFrame]) {
            ++currentFrame;
            lastFrameTime = currentTime;
            if (currentFrame >= frames[currentAnim].length) {
                --repeatCount;
                // With repeats of 1, the first wrap brings the count to 0; the last frame stays
                // shown and the listener gets the animation index.
                if (repeatCount == 0) {
                    currentFrame = frames[currentAnim].length - 1;
                    listener.onAnimationEnd(currentAnim);
                    return;
                }
                currentFrame = 0;
            }
        }
    }

    public final int getFrameWidth() {
        return frames[currentAnim][currentFrame].trimWidth;
    }

    public final int getFrameHeight() {
        return frames[currentAnim][currentFrame].trimHeight;
    }
}
