/*
 * Filters console logging by bit flags: each level is one bit, logMask holds the enabled ones, and
 * log prints a message with its level's tag only when that level's bit is set.
 */
package com.taltavik.core;

public class Log2 {
    public static final short INFO = 0x1;
    public static final short WARNING = 0x2;
    public static final short ERROR = 0x4;
    public static final short GAME = 0x8;
    public static final short USER_B = 0x10;
    public static final short USER_C = 0x20;
    public static final short USER_D = 0x40;
    public static final short AD_MANAGER = 0x80;
    /**
     * All eight level bits, 0xFF; resetLogMask restores this value.
     */
    public static short logMask = ERROR | GAME | WARNING | INFO | USER_B | USER_C | USER_D | AD_MANAGER;
    public static boolean verbose = false;

    public static void resetLogMask() {
        logMask = ERROR | GAME | WARNING | INFO | USER_B | USER_C | USER_D | AD_MANAGER;
    }

    public static void log(String message, short level) {
        // For example, with logMask ERROR|GAME (0x0C), INFO (0x1) gives 0 and is dropped, while
        // GAME (0x8) prints.
        if ((logMask & level) != 0) {
            System.out.println(prefixFor(level) + message);
        }
    }

    private static String prefixFor(short level) {
        switch (level) {
            case INFO:
                return "[INFO] ";
            case WARNING:
                return "[WARNING] ";
            case ERROR:
                return "[ERROR] ";
            case GAME:
                return "[GAME] ";
            case USER_B:
                return "[USER_B] ";
            case USER_C:
                return "[USER_C] ";
            case USER_D:
                return "[USER_D] ";
            case AD_MANAGER:
                return "[AD_MANAGER] ";
        }

        // Only the eight single-flag levels have a tag; any other value returns null, which the
        // concatenation in log prints as the text null.
        return null;
    }

    public static void logException(String tag, Exception ex) {
        log("=========================Exception==============================", Log2.ERROR);
        log("TAG:\t" + tag, Log2.ERROR);
        log("EXCEPTION:\t" + ex, Log2.ERROR);
        log("STACK_TRACE:\t", Log2.ERROR);
        // The stack trace goes to standard error and prints regardless of logMask, while the
        // surrounding lines go to standard output only when ERROR is enabled.
        ex.printStackTrace();
        log("====================================================================", Log2.ERROR);
    }

    public static void logGame(String message) {
        log(message, GAME);
    }
}
