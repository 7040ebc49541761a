/*
 * Holds the sections read by AgentFactory and returns that same array unfiltered; only this
 * package can create one.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

public class Agent
{
    private Section[] m_sections;

    Agent(Section[] sections)
    {
        m_sections = sections;
    }

    public Section[] getSectionsNoFilter()
    {
        return m_sections;
    }
}
