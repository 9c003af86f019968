package net.garvavex.monoHelper;

/**
 * .NET-style environment helpers.
 */
public final class Environment {
    private Environment() { }

    /**
     * Millisecond clock. It is never 0, which GameTime uses for "not paused".
     */
    public static long TickCount() {
        return System.currentTimeMillis();
    }
}
