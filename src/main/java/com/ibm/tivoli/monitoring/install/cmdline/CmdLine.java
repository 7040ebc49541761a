/*
 * Parses the arguments and runs an ArgsDriver over an AgentNode built from them; main exits with 2
 * when fewer than three arguments are given, and with 1, printing the message, on any failure.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.install.AgentConfigFormatter;

import java.util.ArrayList;

// The command: DESCRIPTOR CFG[;OLD_CFG] PRODUCT [-a ARCH] [-i INSTANCE] [SECTION.KEY=value ...]
public class CmdLine
{
    public static void main(String[] args)
    {
        if (args.length < 3)
        {
            System.err.println("Usage: DESCRIPTOR CFG[;OLD_CFG] PRODUCT [-a ARCH] [-i INSTANCE] [SECTION.KEY=value ...]");
            System.exit(2);
        }
        try
        {
            execute(args);
        }
        catch (Exception e)
        {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    static void execute(String[] args) throws Exception
    {
        String arch = null;
        String instance = null;
        ArrayList settings = new ArrayList();
        // From index 3 on, -a and -i take the next argument, with a later one replacing an
        // earlier; every other argument is a setting, kept in order. A flag given last throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 3; i < args.length; i ++)
        {
            if (args[i].equals("-a"))
            {
                arch = args[++ i];
            }
            else if (args[i].equals("-i"))
            {
                instance = args[++ i];
            }
            else
            {
                settings.add(args[i]);
            }
        }
        AgentNode agent = new AgentNode(new AgentConfigFormatter(), args[0], args[1], arch, args[2], instance);
        agent.run(new ArgsDriver(settings));
    }
}
