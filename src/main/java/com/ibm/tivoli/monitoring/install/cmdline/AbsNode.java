/*
 * Declares invokeDriver, which takes a driver and may throw CmdLineException; subclasses must
 * share this package.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

public abstract class AbsNode
{
    abstract void invokeDriver(AbsDriver driver) throws CmdLineException;
}
