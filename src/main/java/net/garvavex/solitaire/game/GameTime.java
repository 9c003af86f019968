/*
 * Keeps a process-wide game clock in Now, counted in Environment.TickCount() units since class
 * load minus all paused time. Now changes only when updateNow, reset or resume runs, and stays
 * frozen while paused.
 */
package net.garvavex.solitaire.game;

import net.garvavex.monoHelper.Environment;

public final class GameTime {
    private GameTime(){};

    public static long Now = 0;
    public static final long MaxValue = Long.MAX_VALUE;

    /**
     * s_pauseStart of 0 marks the clock as running; s_pauseShift totals every finished pause.
     */
    private static final long s_startTime;
    private static long s_pauseStart;
    private static long s_pauseShift;

    static {
        s_startTime = Environment.TickCount();
        s_pauseStart = 0;
        s_pauseShift = 0;
    }

    public static void updateNow() {
         if (s_pauseStart == 0)
            Now = Environment.TickCount() - s_startTime - s_pauseShift;
    }

    /**
     * Discards pause history but keeps s_startTime, so afterwards Now counts from class load, not
     * from the reset.
     */
    public static void reset() {
        s_pauseStart = 0;
        s_pauseShift = 0;
        updateNow();
    }

    public static void pause() {
        if (s_pauseStart == 0)
            s_pauseStart = Environment.TickCount();
    }

    public static void resume() {
        if (s_pauseStart != 0) {
            s_pauseShift += Environment.TickCount() - s_pauseStart;
            s_pauseStart = 0;
        }
		updateNow();
    }
}
