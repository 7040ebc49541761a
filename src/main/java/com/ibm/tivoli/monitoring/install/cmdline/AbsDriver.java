/*
 * A driver receives an AgentNode through onAgent; ArgsDriver applies command-line settings there.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

public abstract class AbsDriver
{
    abstract void onAgent(AgentNode agent) throws CmdLineException;
}
