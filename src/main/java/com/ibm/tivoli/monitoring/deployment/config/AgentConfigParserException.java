/*
 * Thrown by AgentConfig.read for a line lacking a name before '=', with its line number.
 */
package com.ibm.tivoli.monitoring.deployment.config;

public class AgentConfigParserException extends Exception
{
    public AgentConfigParserException(String message)
    {
        super(message);
    }
}
