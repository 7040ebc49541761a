/*
 * Maps a config path given without its postfix to PATH.cfg and moves that file's text through
 * AgentConfig.read and ConfigWriter in the platform's default charset.
 */
package com.ibm.tivoli.monitoring.install;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.AgentConfigParserException;
import com.ibm.tivoli.monitoring.deployment.config.ConfigWriter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

// Reads and writes an agent's config file, named without its .cfg postfix.
public class AgentConfigFormatter
{
    public boolean checkExists(String cfgFile)
    {
        return new File(cfgFile + ".cfg").exists();
    }

    public void readFrom(String cfgFile, AgentConfig config) throws IOException, AgentConfigParserException
    {
        Reader in = new FileReader(cfgFile + ".cfg");
        try
        {
            // Parsed instances are appended to config; the reader is closed even when parsing
            // fails.
            config.read(in);
        }
        finally
        {
            in.close();
        }
    }

    public void writeTo(String cfgFile, AgentConfig config) throws IOException
    {
        // Creates or truncates the file, so it ends up holding only config's contents; a missing
        // parent folder throws IOException here.
        Writer out = new FileWriter(cfgFile + ".cfg");
        try
        {
            new ConfigWriter().write(config, out);
        }
        finally
        {
            out.close();
        }
    }
}
