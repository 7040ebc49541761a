/*
 * Raised for a malformed setting or an IllegalArgumentException while storing one.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

public class CmdLineException extends Exception
{
    public CmdLineException(String message)
    {
        super(message);
    }
}
