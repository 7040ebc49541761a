/*
 * Aliases install trace levels to java.util.logging: DEBUG_MID is FINER, DEBUG_MAX FINEST,
 * LOG_INFO INFO.
 */
package com.ibm.tivoli.monitoring.install.utils.ras;

import java.util.logging.Level;

public class RASLevel
{
    public static final Level DEBUG_MID = Level.FINER;
    public static final Level DEBUG_MAX = Level.FINEST;
    public static final Level LOG_INFO = Level.INFO;
}
