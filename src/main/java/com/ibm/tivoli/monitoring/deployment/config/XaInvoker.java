/*
 * isCustomXaExist must run first, as it resolves and keeps the program path the other methods run.
 * Each run passes a command word, one argument and an optional host, and shares this process's
 * stderr; a non-zero exit from get or put becomes an IOException.
 */
package com.ibm.tivoli.monitoring.deployment.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

// Runs a product's custom configuration program (XA), <PRODUCT>[_<ARCH>].xa in the config file's folder.
public class XaInvoker
{
    private File m_xa;

    public boolean isCustomXaExist(String cfgFile, String prodCode, String productArch)
    {
        String name = productArch == null ? prodCode + ".xa" : prodCode + "_" + productArch + ".xa";
        // For cfgFile /opt/kxx, product xx and arch aix this is /opt/xx_aix.xa; a relative cfgFile
        // resolves against the working folder.
        m_xa = new File(new File(cfgFile).getAbsoluteFile().getParentFile(), name);
        return m_xa.canExecute();
    }

    public boolean isXAforLocal(String prodCode) throws IOException
    {
        // Runs "local" with the product code; true only if the program is still executable and
        // exits with 0.
        return m_xa.canExecute() && waitFor(start("local", prodCode, null)) == 0;
    }

    public void getConfig(String cfgFile, String prodCode, String host, AgentConfig config) throws IOException, AgentConfigParserException
    {
        Process xa = start("get", cfgFile, host);
        // Reads the output to its end before waiting, so the program never blocks on a full pipe.
        config.read(new InputStreamReader(xa.getInputStream()));
        if (waitFor(xa) != 0)
        {
            throw new IOException(m_xa + " get " + cfgFile + " failed");
        }
    }

    public void putConfig(String cfgFile, String prodCode, String host, AgentConfig config) throws IOException
    {
        Process xa = start("put", cfgFile, host);
        Writer out = new OutputStreamWriter(xa.getOutputStream());
        new ConfigWriter().write(config, out);
        // Closing ends the program's input; a program reading to end of input would otherwise
        // never exit and waitFor would hang.
        out.close();
        if (waitFor(xa) != 0)
        {
            throw new IOException(m_xa + " put " + cfgFile + " failed");
        }
    }

    private Process start(String command, String argument, String host) throws IOException
    {
        ArrayList args = new ArrayList();
        args.add(m_xa.getPath());
        args.add(command);
        args.add(argument);
        if (host != null)
        {
            args.add(host);
        }
        return new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    private int waitFor(Process xa) throws IOException
    {
        try
        {
            return xa.waitFor();
        }
        catch (InterruptedException e)
        {
            throw new IOException(e.toString());
        }
    }
}
