package tcc.utils;

import java.util.Timer;

/**
 * Holds the shared default timer.
 */
public class TimerManager {

    /**
     * Created once at class load. The default Timer thread is not a daemon.
     */
    private static Timer _systemTimer = new Timer();

    public static Timer getDefaultTimer(){
        return _systemTimer;
    }
}
