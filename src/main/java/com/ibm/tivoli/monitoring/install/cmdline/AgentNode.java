/*
 * Models one monitoring agent while its configuration is edited from the command line.
 * Construction loads the agent's schema from a descriptor file and reads any existing
 * configuration, from a custom XA when one applies to the local host or else from a cfg file. Each
 * stored instance is wrapped in an InstanceNode kept in m_instList. run() lets a driver visit the
 * node, then rebuilds m_config's instance list from those nodes and writes it back the same way it
 * was read. On non-Windows hosts the code also keeps a second file name linked to the main cfg
 * file.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.AgentConfigParserException;
import com.ibm.tivoli.monitoring.deployment.config.ConfigWriter;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.XaInvoker;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.AgentFactory;
import com.ibm.tivoli.monitoring.deployment.config.metadata.DeploymentDescriptorException;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.install.AgentConfigFormatter;
import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class AgentNode extends AbsNode
{
    private Agent m_schema;
    private AgentConfig m_config;
    /**
     * Set only when neither file name exists at construction; in that case nothing is read and a
     * single empty instance is added.
     */
    private boolean m_isCreated;  // true when no config file existed before
    private ArrayList m_instList = new ArrayList();
    private String m_productArch;
    private String m_descFile;
    private String m_cfgFile;
    private String m_uppercfgFile;
    /**
     * Separates the two file names packed into the cfgFile argument; set in AgentNodeConstructor,
     * not here.
     */
    private String myDelimiter;
    private String myunknown;
    private String m_prodCode = "";
    private String m_Inst = null;
	private String POSTFIX = ".cfg";

    private AgentConfigFormatter m_formatter;

    /**
     * Leaves product architecture and instance name null, so a fresh config gets one instance with
     * a null name.
     */
    AgentNode(AgentConfigFormatter formatter, String descFile, String cfgFile, String prodName) throws DeploymentDescriptorException, FileNotFoundException, IOException, AgentConfigParserException
    {
        AgentNodeConstructor(formatter, descFile, cfgFile, prodName);
    }
    AgentNode(AgentConfigFormatter formatter, String descFile, String cfgFile, String productArch, String prodName) throws DeploymentDescriptorException, FileNotFoundException, IOException, AgentConfigParserException
    {
    	setProductArch(productArch);
    	setProductCode(prodName);
        AgentNodeConstructor(formatter, descFile, cfgFile, prodName);
    }
    AgentNode(AgentConfigFormatter formatter, String descFile, String cfgFile, String productArch, String prodName, String instancename) throws DeploymentDescriptorException, FileNotFoundException, IOException, AgentConfigParserException
    {
    	setProductArch(productArch);
    	setProductCode(prodName);
    	setInstanceName(instancename);
        AgentNodeConstructor(formatter, descFile, cfgFile, prodName);
    }
    /**
     * Shared body of all constructors; the four-argument form relies on the others having set arch
     * and instance name beforehand.
     */
    private void AgentNodeConstructor(AgentConfigFormatter formatter, String descFile, String cfgFile, String prodName) throws DeploymentDescriptorException, FileNotFoundException, IOException, AgentConfigParserException
    {
        RAS.entry(RASLevel.DEBUG_MID, new Object[]{formatter, descFile, cfgFile});
        m_formatter = formatter;
        m_prodCode = prodName;
        myDelimiter = ";";
        myunknown = "UNKNOWN";

        m_descFile = descFile;
        // Splits on the first ";": "a;b" gives m_cfgFile "a" and m_uppercfgFile "b", while "a"
        // alone gives "a" and "UNKNOWN".
        int location = cfgFile.indexOf(myDelimiter);
        if (location >= 0)
        {
            m_cfgFile = cfgFile.substring(0,location);
            m_uppercfgFile = cfgFile.substring(location + 1);
        }
        else
        {
            m_cfgFile = cfgFile;
            m_uppercfgFile = myunknown;
        }
        // The descriptor must exist and parse; the reader is closed even when AgentFactory throws.
        FileReader descReader = new FileReader(m_descFile);
        try
        {
            m_schema = AgentFactory.getAgent(descReader);
        }
        finally
        {
            descReader.close();
        }
        m_config = new AgentConfig();

        // Three cases: the main name exists, only the second name exists, or neither does; file
        // checks append getPostFix() to each name.
        if (m_formatter.checkExists(m_cfgFile)) {
            File aCfgFile = new File(new StringBuffer().append(m_cfgFile).append(getPostFix()).toString());
            if (aCfgFile != null && aCfgFile.exists()) {
                String osname = System.getProperty("os.name");
                if (!osname.toLowerCase(Locale.ENGLISH).startsWith("win")) {
                    // On non-Windows, when the main file exists but the second name does not, the
                    // second name is made a symbolic link to it, unless the second name is the
                    // UNKNOWN marker.
                    aCfgFile = new File(new StringBuffer().append(m_uppercfgFile).append(getPostFix()).toString());
                    if (!(aCfgFile != null && aCfgFile.exists())) {
                        if(!m_uppercfgFile.equals(myunknown))
                        {
                            String strCmd = new StringBuffer().append("ln -fs ").append(m_cfgFile).append(getPostFix()).append(" ").append(m_uppercfgFile).append(getPostFix()).toString();
                            Utils.execCmd(strCmd);
                            aCfgFile = new File(new StringBuffer().append(m_uppercfgFile).append(getPostFix()).toString());
                            if(!(aCfgFile!=null && aCfgFile.exists()))
                            {    
                                RAS.traceText(RASLevel.LOG_INFO, new StringBuffer().append("Failed to create symbolic link").append(m_uppercfgFile).toString());
                            }
                        }
                    }
                }
            }
        }
        else if (m_formatter.checkExists(m_uppercfgFile)) {
            // Only the second name exists: on non-Windows it is moved to the main name and then
            // linked back under the old name; if the move leaves no main file, the main name is
            // linked to the old file instead.
            File aNewCfgFile = new File(new StringBuffer().append(m_uppercfgFile).append(getPostFix()).toString());
            if (aNewCfgFile != null && aNewCfgFile.exists()) {
                if(!System.getProperty("os.name").toLowerCase(Locale.ENGLISH).startsWith("win")) {
                    String newCmd = new StringBuffer().append("mv ").append(m_uppercfgFile).append(getPostFix()).append(" ").append(m_cfgFile).append(getPostFix()).toString();
                    Utils.execCmd(newCmd);
                    aNewCfgFile = new File(new StringBuffer().append(m_cfgFile).append(getPostFix()).toString());
                    if(!(aNewCfgFile != null && aNewCfgFile.exists())) {
                        RAS.traceText(RASLevel.LOG_INFO, new StringBuffer().append("Failed to rename ").append(m_uppercfgFile).append(".cfg to ").append(m_cfgFile).append(".cfg").toString());
                        newCmd = new StringBuffer().append("ln -fs ").append(m_uppercfgFile).append(getPostFix()).append(" ").append(m_cfgFile).append(getPostFix()).toString();
                        Utils.execCmd(newCmd);
                        aNewCfgFile = new File(new StringBuffer().append(m_cfgFile).append(getPostFix()).toString());
                        if(!(aNewCfgFile != null && aNewCfgFile.exists())) {
                            RAS.traceText(RASLevel.LOG_INFO, new StringBuffer().append("Failed to create symbolic link").append(m_cfgFile).append(".cfg").toString());
                        }
                    }
                    else
                    {
                        // Rename is successfully done above.
                        // Create symbolic link for the new file but under the old name.
                        newCmd = new StringBuffer().append("ln -fs ").append(m_cfgFile).append(getPostFix()).append(" ").append(m_uppercfgFile).append(getPostFix()).toString();
                        Utils.execCmd(newCmd);
                        aNewCfgFile = new File(new StringBuffer().append(m_uppercfgFile).append(getPostFix()).toString());
                        if(!(aNewCfgFile != null && aNewCfgFile.exists()))
                        {
                            RAS.traceText(RASLevel.LOG_INFO, new StringBuffer().append("Failed to create symbolic link").append(m_uppercfgFile).append(".cfg").toString());
                        }
                    }
                }
            }
        }
        else {
            m_isCreated = true;

            // getInstanceName() may be null here, depending on which constructor ran.
            addInstance(getInstanceName());

            RAS.exit(RASLevel.DEBUG_MID);
            // Returns before reading, so a newly created agent never consults the XA or the
            // formatter for existing data.
            return;
        }

        // Read the config through the custom XA when available for the local host,
        // otherwise from the cfg file.

        boolean xaExists = false, isXAforLocalHost = false;
        XaInvoker xaapi = new XaInvoker();
        // Any failure while probing the XA is only logged; both flags then stay false and the file
        // path is used.
        try
        {
        	// Check for custom xa exists for the product.
        	xaExists = xaapi.isCustomXaExist(m_cfgFile, m_prodCode, m_productArch);
	        // check if the custom xa is to be invoked for local host configuration.
           	isXAforLocalHost = xaapi.isXAforLocal(m_prodCode);
        }
        catch (Exception e)
        {
        	RAS.exception(e);
        }
        // Reading order: the custom XA, then the main cfg name, then the second name when it is
        // known; if none applies, m_config stays empty.
        if(xaExists && isXAforLocalHost)
        {
            xaapi.getConfig(m_cfgFile, m_prodCode, null, m_config);
        }
        else if (m_formatter.checkExists(m_cfgFile)) {
            m_formatter.readFrom(m_cfgFile, m_config);
        }
        else if(!m_uppercfgFile.equals(myunknown) && m_formatter.checkExists(m_uppercfgFile))
        {    
            m_formatter.readFrom(m_uppercfgFile, m_config);
        }
        ArrayList instances = m_config.getInstances();
        for (int i = 0; i < instances.size(); i ++)
        {
            InstanceConfig inst = (InstanceConfig)instances.get(i);
            // Each stored instance becomes a node tied back to this agent; drivers and the later
            // write work on these nodes, not on m_config directly.
            InstanceNode node = new InstanceNode(this, inst);
            m_instList.add(node);
        }
            
        RAS.exit(RASLevel.DEBUG_MID);
    }

    /**
     * The new node is appended to m_instList, so it is written on the next run() along with the
     * nodes read from the file.
     */
    InstanceNode addInstance(String pInst)
    {
        RAS.entry(RASLevel.DEBUG_MID, pInst);
        InstanceNode node = new InstanceNode(this, pInst);
        m_instList.add(node);
        RAS.exit(RASLevel.DEBUG_MID);
        return node;
    }

    /**
     * Scans every section, including ones a filter would hide, for an exact, case-sensitive name
     * match. An unknown name is logged and raised as IllegalArgumentException rather than
     * returning null.
     */
    Section getSectionSchema(String name)
    {
        RAS.entry(RASLevel.DEBUG_MID, name);
        Section[] sections = m_schema.getSectionsNoFilter();
        for (int i = 0; i < sections.length; i ++)
        {
            Section section = sections[i];
            if (section.getName().equals(name))
            {
                RAS.exit(RASLevel.DEBUG_MID, section);
                return section;
            }
        }
        IllegalArgumentException iae = new IllegalArgumentException("Unknown section name: "+name);
        RAS.exception(iae);
        throw iae;
    }
 
    void invokeDriver(AbsDriver driver) throws CmdLineException
    {
        driver.onAgent(this);
    }
    
    AgentConfig getConfig()
    {
        return m_config;
    }

    ArrayList getInstList()
    {
        return m_instList;
    }

    Agent getSchema()
    {
        return m_schema;
    }
    
    /**
     * The driver runs first, so its changes to the instance nodes are what prepareForWrite
     * collects.
     */
    void run(AbsDriver driver) throws CmdLineException, FileNotFoundException, IOException
    {
        RAS.entry(RASLevel.DEBUG_MID);
        invokeDriver(driver);
        ConfigWriter writer = new ConfigWriter();
        
        try
        {
	        // The XA probe is repeated here rather than reused from construction. Unlike the
	        // constructor, a failure here is logged and rethrown after the exit trace.
	        XaInvoker xaapi = new XaInvoker();
	    	boolean xaExists = xaapi.isCustomXaExist(m_cfgFile, m_prodCode, m_productArch);
	           	
           	boolean xaAvailable = xaapi.isXAforLocal(m_prodCode);
	        if(xaExists && xaAvailable)
	        {
	        	// The write always targets m_cfgFile, even when the config was read from the
	        	// second name.
	        	xaapi.putConfig(m_cfgFile, m_prodCode, null, prepareForWrite());

	        }
	        else
	        	m_formatter.writeTo(m_cfgFile, prepareForWrite());
        }
        catch (Exception e)
        {
        	RAS.exception(e);
        	RAS.exit(RASLevel.DEBUG_MID);
        	throw e;
        }
            
        
        // After a write on non-Windows, ln -fs recreates or replaces the link from the second name
        // to the main file. The existence check below runs even when the name is UNKNOWN and logs
        // only at DEBUG_MAX.
        if(!System.getProperty("os.name").toLowerCase(Locale.ENGLISH).startsWith("win"))
        {
            if(!m_uppercfgFile.equals(myunknown))
            {
                String strCmd = new StringBuffer().append("ln -fs ").append(m_cfgFile).append(getPostFix()).append(" ").append(m_uppercfgFile).append(getPostFix()).toString();
                Utils.execCmd(strCmd);
            }
            File aCfgFile = new File(new StringBuffer().append(m_uppercfgFile).append(getPostFix()).toString());
            if(!(aCfgFile!=null && aCfgFile.exists()))
            {    
              RAS.traceText(RASLevel.DEBUG_MAX, new StringBuffer().append("Failed to create symbolic link").append(m_uppercfgFile).append(".cfg").toString());
            }
        }
        RAS.exit(RASLevel.DEBUG_MID);
            
    }
    
    /**
     * Rebuilds m_config's instance list from m_instList in list order, so m_instList decides what
     * is written. Each node runs its own prepareForWrite before its config is added.
     */
    private AgentConfig prepareForWrite()
    {
        RAS.entry(RASLevel.DEBUG_MID);
        // Clearing first stops instances read at construction from being written twice alongside
        // the nodes that wrap them.
        m_config.getInstances().clear();
        
        for (Iterator instances = m_instList.iterator(); instances.hasNext(); )
        {
            InstanceNode instance = (InstanceNode)instances.next();
            instance.prepareForWrite();
            m_config.getInstances().add(instance.getConfig());
        }
        
       
        RAS.exit(RASLevel.DEBUG_MID);
        return m_config;
    }
    public void setProductArch(String Arch)
    {
    	m_productArch = Arch;
    }
    public String getProductArch()
    {
    	return m_productArch;
    }
    public void setProductCode(String pCode)
    {
    	m_prodCode = pCode;
    }
    public String getProductCode()
	{
		return m_prodCode;
	}
    public void setInstanceName(String Inst)
    {
    	m_Inst = Inst;
    }
    public String getInstanceName()
    {
    	return m_Inst;
    }
    
    /**
     * Appended to both base names for file checks and shell commands; the log messages hard-code
     * ".cfg" separately.
     */
    public String getPostFix()
    {
    	return POSTFIX;
    }	    
}
