/*
 * Drives CmdLine.execute end to end against files in a temporary folder, with the descriptor
 * stubs/xx.xml and product xx, and checks the resulting .cfg text byte for byte. The expectations
 * pin the format: comments and blank lines vanish on rewrite, keys come out sorted, the unnamed
 * instance comes first, and any refused setting leaves no file.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfigParserException;
import com.ibm.tivoli.monitoring.deployment.config.metadata.DeploymentDescriptorException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AgentNodeTest
{
    @Rule
    public TemporaryFolder m_dir = new TemporaryFolder();

    /**
     * Paths under the per-test temporary folder; the stubs paths are relative to the working
     * folder.
     */
    private String cfg(String name)
    {
        return new File(m_dir.getRoot(), name).getPath();
    }

    private void execute(String cfgFile, String... args) throws Exception
    {
        ArrayList all = new ArrayList(Arrays.asList("stubs/xx.xml", cfgFile, "xx"));
        all.addAll(Arrays.asList(args));
        CmdLine.execute((String[])all.toArray(new String[0]));
    }

    private void write(String name, String text) throws Exception
    {
        Files.write(Paths.get(cfg(name)), text.getBytes("UTF-8"));
    }

    private String read(String name) throws Exception
    {
        return new String(Files.readAllBytes(Paths.get(cfg(name))), "UTF-8");
    }

    @Test
    public void newConfigIsWritten() throws Exception
    {
        execute(cfg("kxx"), "KXX_CONFIG.PORT=1918");
        // With no old file, only the setting is written, under the unnamed instance, so there is
        // no INSTANCE line.
        assertEquals("KXX_CONFIG.PORT=1918\n", read("kxx.cfg"));
        try
        {
            execute(cfg("none/kxx"), "KXX_CONFIG.PORT=1918");
            // fail throws AssertionError, which the IOException catch does not swallow; the folder
            // none does not exist.
            fail("write to a missing folder");
        }
        catch (IOException e)
        {
        }
    }

    @Test
    public void changeKeepsOldValues() throws Exception
    {
        write("kxx.cfg", "# old\nKXX_CONFIG.PORT=1\n\nKXX_LOG.LEVEL=1\n");
        execute(cfg("kxx"), "KXX_LOG.LEVEL=2");
        // The comment and blank line are dropped, PORT is kept and LEVEL is replaced.
        assertEquals("KXX_CONFIG.PORT=1\nKXX_LOG.LEVEL=2\n", read("kxx.cfg"));
    }

    @Test
    public void instancesAreKeptApartWithTheDefaultFirst() throws Exception
    {
        write("kxx.cfg", "INSTANCE=one\nKXX_CONFIG.PORT=1\n");
        execute(cfg("kxx"), "KXX_CONFIG.PORT=2");
        execute(cfg("kxx"), "-i", "two", "KXX_LOG.LEVEL=3");
        // The first run adds an unnamed instance, written ahead of one; the second run adds two,
        // written after one.
        assertEquals("KXX_CONFIG.PORT=2\nINSTANCE=one\nKXX_CONFIG.PORT=1\nINSTANCE=two\nKXX_LOG.LEVEL=3\n", read("kxx.cfg"));
    }

    @Test
    public void oldUpperCaseFileIsRenamedAndLinked() throws Exception
    {
        write("KXX.cfg", "KXX_CONFIG.PORT=1\n");
        execute(cfg("kxx") + ";" + cfg("KXX"), "KXX_LOG.LEVEL=2");
        // Old KXX.cfg values are merged into kxx.cfg, which is not a link, and KXX.cfg becomes a
        // link to it.
        assertEquals("KXX_CONFIG.PORT=1\nKXX_LOG.LEVEL=2\n", read("kxx.cfg"));
        assertFalse(Files.isSymbolicLink(Paths.get(cfg("kxx.cfg"))));
        assertEquals(Paths.get(cfg("kxx.cfg")), Files.readSymbolicLink(Paths.get(cfg("KXX.cfg"))));
    }

    @Test
    public void customXaReadsAndWritesTheConfig() throws Exception
    {
        write("kxx.cfg", "KXX_CONFIG.PORT=1\n");
        Files.copy(Paths.get("stubs/custom.xa"), Paths.get(cfg("xx.xa")));
        execute(cfg("kxx"), "KXX_LOG.LEVEL=2");
        // ConfigWriter never writes comments, so the comment line shows the text went through the
        // program.
        assertEquals("# written by xx.xa\nKXX_CONFIG.PORT=1\nKXX_LOG.LEVEL=2\n", read("kxx.cfg"));
        Files.copy(Paths.get("stubs/custom.xa"), Paths.get(cfg("xx_aix.xa")));
        execute(cfg("kxx"), "-a", "aix", "KXX_LOG.LEVEL=3");
        // With -a aix, xx_aix.xa is chosen over xx.xa, and LEVEL=3 replaces 2.
        assertEquals("# written by xx_aix.xa\nKXX_CONFIG.PORT=1\nKXX_LOG.LEVEL=3\n", read("kxx.cfg"));
    }

    @Test
    public void badSettingsAreRefusedAndNothingIsWritten() throws Exception
    {
        String[] settings = {"KXX_NONE.PORT=1", "KXX_CONFIG.PORT"};
        for (int i = 0; i < settings.length; i ++)
        {
            try
            {
                execute(cfg("kxx"), "KXX_LOG.LEVEL=2", settings[i]);
                fail(settings[i]);
            }
            catch (CmdLineException e)
            {
                // Each pair starts with a valid setting, so a later bad one must still prevent any
                // write.
                assertFalse(new File(cfg("kxx.cfg")).exists());
            }
        }
    }

    @Test(expected = AgentConfigParserException.class)
    public void malformedConfigIsRefused() throws Exception
    {
        write("kxx.cfg", "KXX_CONFIG.PORT=1\nKXX_LOG.LEVEL\n");
        execute(cfg("kxx"), "KXX_LOG.LEVEL=2");
    }

    @Test(expected = DeploymentDescriptorException.class)
    public void malformedDescriptorIsRefused() throws Exception
    {
        write("bad.xml", "<agent><section name=\"KXX_CONFIG\"/>");
        // The root element is never closed.
        CmdLine.execute(new String[]{cfg("bad.xml"), cfg("kxx"), "xx"});
    }
}
