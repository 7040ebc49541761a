/*
 * Parses NAME=value lines into instances: an INSTANCE=name line opens a named instance, and lines
 * before any such line go into one unnamed instance, created only if needed.
 */
package com.ibm.tivoli.monitoring.deployment.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

// An agent's config: its instances, read from the text that ConfigWriter writes.
public class AgentConfig
{
    /**
     * Same list that getInstances hands out; read appends to it, so reading twice keeps both sets.
     */
    private ArrayList m_instances = new ArrayList();

    public ArrayList getInstances()
    {
        return m_instances;
    }

    public void read(Reader reader) throws IOException, AgentConfigParserException
    {
        BufferedReader in = new BufferedReader(reader);
        InstanceConfig instance = null;
        String line;
        for (int number = 1; (line = in.readLine()) != null; number ++)
        {
            line = line.trim();
            int equals = line.indexOf('=');
            if (line.length() == 0 || line.startsWith("#"))
            {
                continue;
            }
            if (equals <= 0)
            {
                throw new AgentConfigParserException("Line " + number + ": " + line);
            }
            // Split at the first '=', so "A=b=c" stores b=c under A; a name repeated in one
            // instance keeps the last value.
            String name = line.substring(0, equals);
            String value = line.substring(equals + 1);
            if (name.equals("INSTANCE"))
            {
                instance = new InstanceConfig(value);
                m_instances.add(instance);
                continue;
            }
            if (instance == null)
            {
                instance = new InstanceConfig(null);
                m_instances.add(instance);
            }
            instance.getValues().put(name, value);
        }
    }
}
