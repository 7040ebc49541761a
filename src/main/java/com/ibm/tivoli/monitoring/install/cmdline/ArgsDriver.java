/*
 * Picks the instance named by -i (null means the unnamed one), adding it through the agent if
 * absent, then splits and stores each setting, stopping at the first bad one.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

// Sets the SECTION.KEY=value settings of the command line on the agent's instance.
public class ArgsDriver extends AbsDriver
{
    private ArrayList m_settings;

    ArgsDriver(ArrayList settings)
    {
        m_settings = settings;
    }

    void onAgent(AgentNode agent) throws CmdLineException
    {
        InstanceNode node = null;
        // No break: with two equal names the last wins; Objects.equals lets a null name match the
        // unnamed instance.
        for (Iterator instances = agent.getInstList().iterator(); instances.hasNext(); )
        {
            InstanceNode instance = (InstanceNode)instances.next();
            if (Objects.equals(instance.getConfig().getName(), agent.getInstanceName()))
            {
                node = instance;
            }
        }
        if (node == null)
        {
            node = agent.addInstance(agent.getInstanceName());
        }
        for (Iterator settings = m_settings.iterator(); settings.hasNext(); )
        {
            String setting = (String)settings.next();
            int dot = setting.indexOf('.');
            int equals = setting.indexOf('=');
            // Section and key must be non-empty: KXX_CONFIG.PORT fails with equals at -1, and A.=1
            // fails with equals at dot + 1.
            if (dot <= 0 || equals <= dot + 1)
            {
                throw new CmdLineException("Not a SECTION.KEY=value setting: " + setting);
            }
            try
            {
                // Splits at the first '.' and the first '=', so A.B.C=x=y gives section A, key B.C
                // and value x=y.
                node.setValue(setting.substring(0, dot), setting.substring(dot + 1, equals), setting.substring(equals + 1));
            }
            catch (IllegalArgumentException e)
            {
                throw new CmdLineException(e.getMessage());
            }
        }
    }
}
