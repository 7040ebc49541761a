/*
 * Pairs an InstanceConfig with its AgentNode; setValue gathers SECTION.KEY values apart from the
 * config, and prepareForWrite copies them in, replacing equal keys and keeping all others.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;

import java.util.HashMap;

// One instance of an agent's config, and the values a driver sets on it.
public class InstanceNode
{
    private AgentNode m_agent;
    private InstanceConfig m_config;
    private HashMap m_values = new HashMap();

    InstanceNode(AgentNode agent, InstanceConfig config)
    {
        m_agent = agent;
        m_config = config;
    }

    InstanceNode(AgentNode agent, String instName)
    {
        this(agent, new InstanceConfig(instName));
    }

    InstanceConfig getConfig()
    {
        return m_config;
    }

    void setValue(String section, String key, String value)
    {
        // The lookup's result is not kept; anything it throws stops the value before it is stored.
        m_agent.getSectionSchema(section);
        m_values.put(section + "." + key, value);
    }

    void prepareForWrite()
    {
        m_config.getValues().putAll(m_values);
    }
}
