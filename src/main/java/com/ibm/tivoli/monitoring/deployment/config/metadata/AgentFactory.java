/*
 * Parses a descriptor with the default DocumentBuilderFactory parser into an Agent holding one
 * Section per section element, in document order. Any failure, such as an unclosed root, becomes a
 * DeploymentDescriptorException with the cause's toString.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// Reads an agent's deployment descriptor: <agent><section name="..."/>...</agent>.
public class AgentFactory
{
    public static Agent getAgent(Reader reader) throws DeploymentDescriptorException
    {
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
            // Matches section elements at any depth below the root; the root's own name is not
            // checked.
            NodeList nodes = root.getElementsByTagName("section");
            Section[] sections = new Section[nodes.getLength()];
            for (int i = 0; i < sections.length; i ++)
            {
                sections[i] = new Section(((Element)nodes.item(i)).getAttribute("name"));
            }
            return new Agent(sections);
        }
        catch (Exception e)
        {
            throw new DeploymentDescriptorException(e.toString());
        }
    }
}
