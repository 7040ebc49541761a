/*
 * One section of a descriptor; an absent name attribute gives an empty name.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

public class Section
{
    private String m_name;

    Section(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }
}
