/*
 * Runs a command string through Runtime.exec, which splits it at whitespace, and waits, tracing at
 * DEBUG_MID.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

import java.io.IOException;

public class Utils
{
    static void execCmd(String cmd) throws IOException
    {
        RAS.entry(RASLevel.DEBUG_MID, cmd);
        try
        {
            Runtime.getRuntime().exec(cmd).waitFor();
        }
        catch (InterruptedException e)
        {
            // An interrupt is only logged, and the command's exit code is never checked.
            RAS.exception(e);
        }
        RAS.exit(RASLevel.DEBUG_MID);
    }
}
