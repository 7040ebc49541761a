/*
 * Two passes put every unnamed instance's lines before any INSTANCE line, which AgentConfig.read
 * needs to give them back to the unnamed instance; named instances follow in list order, values in
 * their TreeMap's key order.
 */
package com.ibm.tivoli.monitoring.deployment.config;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

// Writes an AgentConfig as text: the default instance's SECTION.KEY=value lines, then each named one after INSTANCE=name.
public class ConfigWriter
{
    public void write(AgentConfig config, Writer out) throws IOException
    {
        for (int pass = 0; pass < 2; pass ++)
        {
            for (Iterator instances = config.getInstances().iterator(); instances.hasNext(); )
            {
                InstanceConfig instance = (InstanceConfig)instances.next();
                // Skips on a mismatch: in pass 0 an unnamed instance gives true != true, which is
                // false, so it is written; a named one waits for pass 1.
                if ((instance.getName() == null) != (pass == 0))
                {
                    continue;
                }
                if (instance.getName() != null)
                {
                    out.write("INSTANCE=" + instance.getName() + "\n");
                }
                for (Iterator values = instance.getValues().entrySet().iterator(); values.hasNext(); )
                {
                    Map.Entry value = (Map.Entry)values.next();
                    out.write(value.getKey() + "=" + value.getValue() + "\n");
                }
            }
        }
        // Flushes but does not close; the caller owns the writer.
        out.flush();
    }
}
