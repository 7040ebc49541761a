/*
 * Each public method forwards to log, which builds the record only when the level is enabled. The
 * logger is named after RAS; the calling class and method go into the record's source fields.
 */
package com.ibm.tivoli.monitoring.install.utils.ras;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

// Trace and log of the install code, written to one java.util.logging Logger under the caller's name.
public class RAS
{
    private static Logger m_logger = Logger.getLogger(RAS.class.getName());

    public static void entry(Level level, Object... values)
    {
        log(level, "ENTRY", values);
    }

    public static void exit(Level level, Object... values)
    {
        log(level, "RETURN", values);
    }

    public static void exception(Throwable t)
    {
        log(Level.WARNING, "THROW " + t, null);
    }

    public static void traceText(Level level, String text)
    {
        log(level, text, null);
    }

    private static void log(Level level, String text, Object[] values)
    {
        if (m_logger.isLoggable(level))
        {
            // Index 0 is log, 1 the public RAS method and 2 its caller; calling log any other way
            // would name the wrong source.
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            if (values != null && values.length > 0)
            {
                text = text + " " + Arrays.asList(values);
            }
            m_logger.logp(level, caller.getClassName(), caller.getMethodName(), text);
        }
    }
}
