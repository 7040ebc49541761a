package com.ibm.tivoli.monitoring.deployment.config;

import java.util.TreeMap;

// One instance of an agent's config: its name (null for the default instance) and its SECTION.KEY values.
public class InstanceConfig
{
    private String m_name;
    private TreeMap m_values = new TreeMap();

    public InstanceConfig(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public TreeMap getValues()
    {
        return m_values;
    }
}
