/*
 * Carries the text of any failure while reading a deployment descriptor.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

public class DeploymentDescriptorException extends Exception
{
    public DeploymentDescriptorException(String message)
    {
        super(message);
    }
}
