/*
 * Writes the layout of docking managers and dockable bar managers into a DOM document and reads it
 * back. save builds a tree under a root element. For each manager that has at least one frame or
 * bar, it adds an element that carries the manager's bean properties as attributes, plus a nested
 * container with one element per frame or bar and that item's own properties, and then hands the
 * tree to one of two serializers. The load overloads parse a file or stream, find the first
 * matching manager element, and push its attribute values back through the same introspected
 * property lists, creating missing frames or bars through the manager's factory. All tag and
 * attribute names come from the static names table, and every step also reads
 * SourceGenWizard.IncludePage.controlFlag, where a nonzero value ends the work early.
 */
package com.jidesoft.designer;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DefaultDockableBarManager;
import com.jidesoft.action.DockableBar;
import com.jidesoft.action.DockableBarFactory;
import com.jidesoft.action.DockableBarManager;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableFrameFactory;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.grid.Property;
import com.jidesoft.introspector.IntrospectorManager;
import com.jidesoft.utils.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Stateless holder of static methods; its only state is the names table, filled once when the
 * class loads.
 */
class DockingLayoutXml {

    /**
     * Builds the document first, then picks a serializer. With controlFlag zero on JDK 1.5 or
     * later it uses InternalXmlWriter, and in every other case it uses XmlFileWriter. Both write
     * to the file path s.
     */
    public static void save(Object objects[], String s) throws ParserConfigurationException, IOException
    {
        int flag = SourceGenWizard.IncludePage.controlFlag;
        Document document = save(objects);
        if(flag == 0)
        {
            if(!SystemInfo.isJdk15Above())
            {
                XmlFileWriter.save(document, s);
                return;
            }
            InternalXmlWriter.save(document, s);
            return;
        }
        XmlFileWriter.save(document, s);
    }

    /**
     * Returns a document whose root element is names[0]. Objects that are neither a DockingManager
     * nor a DockableBarManager are skipped, and a manager with no frames or bars adds nothing, so
     * an empty array yields just the bare root. DockingManager is tested first, so an object
     * implementing both interfaces is written only as a docking manager. When controlFlag is
     * nonzero, the root is returned before anything is appended.
     */
    public static Document save(Object objects[]) throws ParserConfigurationException
    {
        int flag = SourceGenWizard.IncludePage.controlFlag;
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element element = document.createElement(names[0]);
        document.appendChild(element);
        // the registered boolean and integer converters are left out while the properties are written
        ObjectConverter booleanConverter = takeConverter(Boolean.class);
        ObjectConverter booleanTypeConverter = takeConverter(Boolean.TYPE);
        ObjectConverter integerConverter = takeConverter(Integer.class);
        ObjectConverter integerTypeConverter = takeConverter(Integer.TYPE);
        int count = objects.length;
        // The label lets a nonzero controlFlag inside the nested property and frame loops leave
        // the whole object scan at once, which then falls through to putting the converters back.
        scan:
        for(int j = 0; j < count; j++)
        {
            Object obj = objects[j];
            if(flag != 0)
                return document;
            if(obj instanceof DockingManager)
            {
                DockingManager dockingManager = (DockingManager)obj;
                // This check keeps a manager without frames from adding an empty manager element;
                // the name set is fetched again below for iteration.
                if(dockingManager.getAllFrameNames().size() != 0)
                {
                    Element managerElement = document.createElement(names[6]);
                    element.appendChild(managerElement);
                    // Properties are listed through the DefaultDockingManager introspector rather
                    // than the runtime class. Each becomes an attribute named after the property,
                    // holding its value turned to text by ObjectConverterManager for the declared
                    // property type.
                    for(Property property : IntrospectorManager.getBeanIntrospector(DefaultDockingManager.class).createPropertyList(dockingManager))
                    {
                        managerElement.setAttribute(property.getName(), ObjectConverterManager.toString(property.getValue(), property.getType()));
                        if(flag != 0)
                            break scan;
                    }

                    // Frames go into one container element after the manager's own attributes;
                    // load expects exactly this shape, reading the first names[2] element and the
                    // names[5] elements inside it.
                    Element framesElement = document.createElement(names[2]);
                    managerElement.appendChild(framesElement);
                    for(Iterator iterator = dockingManager.getAllFrameNames().iterator(); iterator.hasNext();)
                    {
                        String frameName = (String)iterator.next();
                        // Each frame is fetched by the name just iterated, so the elements follow
                        // the order in which getAllFrameNames iterates.
                        DockableFrame dockableFrame = dockingManager.getFrame(frameName);
                        Element frameElement = document.createElement(names[5]);
                        framesElement.appendChild(frameElement);
                        writeFrameAttributes(frameElement, dockableFrame);
                        if(flag != 0)
                            break scan;
                    }

                }
            }
            else if(obj instanceof DockableBarManager)
            {
                DockableBarManager dockableBarManager = (DockableBarManager)obj;
                if(dockableBarManager.getAllDockableBarNames().size() != 0)
                {
                    // Same shape as the docking branch: a names[1] element with
                    // DefaultDockableBarManager properties, then a names[4] container holding one
                    // names[3] element per bar.
                    Element managerElement = document.createElement(names[1]);
                    element.appendChild(managerElement);
                    for(Property property : IntrospectorManager.getBeanIntrospector(DefaultDockableBarManager.class).createPropertyList(dockableBarManager))
                    {
                        managerElement.setAttribute(property.getName(), ObjectConverterManager.toString(property.getValue(), property.getType()));
                        if(flag != 0)
                            break scan;
                    }

                    Element barsElement = document.createElement(names[4]);
                    managerElement.appendChild(barsElement);
                    for(Iterator iterator = dockableBarManager.getAllDockableBarNames().iterator(); iterator.hasNext();)
                    {
                        String barName = (String)iterator.next();
                        DockableBar dockableBar = dockableBarManager.getDockableBar(barName);
                        Element barElement = document.createElement(names[3]);
                        barsElement.appendChild(barElement);
                        writeBarAttributes(barElement, dockableBar);
                        if(flag != 0)
                            break scan;
                    }

                }
            }
        }

        // Re-registers the converters taken above. The registry is process-wide, so until this
        // point any other conversion of these types in the program also finds them missing.
        restoreConverter(Boolean.class, booleanConverter);
        restoreConverter(Boolean.TYPE, booleanTypeConverter);
        restoreConverter(Integer.class, integerConverter);
        restoreConverter(Integer.TYPE, integerTypeConverter);
        return document;
    }

    /**
     * Pairs with takeConverter: registers the converter held by the caller back for the given
     * type.
     */
    private static void restoreConverter(Class type, ObjectConverter converter)
    {
        ObjectConverterManager.registerConverter(type, converter);
    }

    /**
     * Returns whatever converter is currently registered for the type and then removes it, so the
     * caller must keep the returned value to restore it later.
     */
    private static ObjectConverter takeConverter(Class type)
    {
        ObjectConverter converter = ObjectConverterManager.getConverter(type);
        ObjectConverterManager.unregisterConverter(type);
        return converter;
    }

    /**
     * Writes each property listed by the DockableFrame introspector as an attribute of element.
     * The static flag is re-read on every pass rather than captured at entry, so a nonzero value
     * stops the loop after the current property.
     */
    private static void writeFrameAttributes(Element element, DockableFrame dockableFrame)
    {
        for(Property property : IntrospectorManager.getBeanIntrospector(DockableFrame.class).createPropertyList(dockableFrame))
        {
            element.setAttribute(property.getName(), ObjectConverterManager.toString(property.getValue(), property.getType()));
            if(SourceGenWizard.IncludePage.controlFlag != 0)
                break;
        }

    }

    /**
     * Same as writeFrameAttributes, but the property list comes from the CommandBar introspector,
     * so a bar is described by the properties CommandBar exposes.
     */
    private static void writeBarAttributes(Element element, DockableBar dockableBar)
    {
        for(Property property : IntrospectorManager.getBeanIntrospector(CommandBar.class).createPropertyList(dockableBar))
        {
            element.setAttribute(property.getName(), ObjectConverterManager.toString(property.getValue(), property.getType()));
            if(SourceGenWizard.IncludePage.controlFlag != 0)
                break;
        }

    }

    /**
     * Reads only the first names[6] child of the root. Its attributes overwrite the manager's
     * properties, then each names[5] element inside its names[2] container goes to loadFrame.
     * Later manager elements and any bar-manager elements are ignored. If there is no names[0]
     * element, item(0) returns null and getChildNodes throws a NullPointerException.
     */
    public static void load(DockingManager dockingManager, Document document)
    {
        int flag = SourceGenWizard.IncludePage.controlFlag;
        NodeList nodeList = document.getElementsByTagName(names[0]).item(0).getChildNodes();
        ObjectConverter booleanConverter = takeConverter(Boolean.class);
        ObjectConverter booleanTypeConverter = takeConverter(Boolean.TYPE);
        ObjectConverter integerConverter = takeConverter(Integer.class);
        ObjectConverter integerTypeConverter = takeConverter(Integer.TYPE);
        int i = 0;
        do
        {
            // The index advances only when a child is not the manager element; a match ends the
            // loop with break, so i never moves past it.
            if(i >= nodeList.getLength())
                break;
            Node node = nodeList.item(i);
            if(flag != 0)
                return;
            if(flag == 0)
            {
                if(names[6].equals(node.getNodeName()))
                {
                    Element element = (Element)node;
                    for(Property property : IntrospectorManager.getBeanIntrospector(DefaultDockingManager.class).createPropertyList(dockingManager))
                    {
                        // Each property is read back from the attribute of the same name and
                        // converted with its declared type, mirroring how save wrote it.
                        property.setValue(ObjectConverterManager.fromString(element.getAttribute(property.getName()), property.getType()));
                        if(flag != 0)
                            return;
                    }

                    // Assumes the manager element contains a names[2] container; without one,
                    // item(0) is null and dereferencing it throws.
                    NodeList frameNodes = ((Element)element.getElementsByTagName(names[2]).item(0)).getElementsByTagName(names[5]);
                    for(int j = 0; j < frameNodes.getLength(); j++)
                    {
                        loadFrame((Element)frameNodes.item(j), dockingManager);
                        if(flag != 0)
                            return;
                    }

                    break;
                }
                i++;
            }
        } while(true);
        restoreConverter(Boolean.class, booleanConverter);
        restoreConverter(Boolean.TYPE, booleanTypeConverter);
        restoreConverter(Integer.class, integerConverter);
        restoreConverter(Integer.TYPE, integerTypeConverter);
        return;
    }

    public static void load(DockingManager dockingManager, InputStream inputStream) throws ParserConfigurationException, SAXException, IOException
    {
        Document document = newDocumentBuilder().parse(inputStream);
        load(dockingManager, document);
    }

    public static void load(DockingManager dockingManager, String s) throws ParserConfigurationException, SAXException, IOException
    {
        Document document = newDocumentBuilder().parse(new File(s));
        load(dockingManager, document);
    }

    /**
     * Bar-manager counterpart of the docking load. The first names[1] child of the root supplies
     * the DefaultDockableBarManager properties, each names[3] element in its names[4] container
     * goes to loadBar, and every other child is skipped.
     */
    public static void load(DockableBarManager dockableBarManager, Document document)
    {
        int flag = SourceGenWizard.IncludePage.controlFlag;
        NodeList nodeList = document.getElementsByTagName(names[0]).item(0).getChildNodes();
        int i = 0;
        do
        {
            if(i >= nodeList.getLength())
                break;
            Node node = nodeList.item(i);
            if(flag == 0)
            {
                if(names[1].equals(node.getNodeName()))
                {
                    Element element = (Element)node;
                    for(Property property : IntrospectorManager.getBeanIntrospector(DefaultDockableBarManager.class).createPropertyList(dockableBarManager))
                    {
                        property.setValue(ObjectConverterManager.fromString(element.getAttribute(property.getName()), property.getType()));
                        if(flag != 0)
                            return;
                    }

                    NodeList barNodes = ((Element)element.getElementsByTagName(names[4]).item(0)).getElementsByTagName(names[3]);
                    for(int j = 0; j < barNodes.getLength(); j++)
                    {
                        loadBar((Element)barNodes.item(j), dockableBarManager);
                        if(flag != 0)
                            return;
                    }

                    break;
                }
                i++;
            }
            // With a nonzero controlFlag, the loop ends here on its first pass without reading any
            // child.
            if(flag != 0)
                break;
        } while(true);
    }

    public static void load(DockableBarManager dockableBarManager, InputStream inputStream) throws ParserConfigurationException, SAXException, IOException
    {
        Document document = newDocumentBuilder().parse(inputStream);
        load(dockableBarManager, document);
    }

    public static void load(DockableBarManager dockableBarManager, String s) throws ParserConfigurationException, SAXException, IOException
    {
        Document document = newDocumentBuilder().parse(new File(s));
        load(dockableBarManager, document);
    }

    // builder for layout files that does not resolve external entities or DTDs
    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
        disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
        disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        return factory.newDocumentBuilder();
    }

    /**
     * Turns one parser feature off. A factory that does not know the feature name throws
     * ParserConfigurationException, which is swallowed, so the builder is still created with that
     * feature at its default.
     */
    private static void disableFeature(DocumentBuilderFactory factory, String feature)
    {
        try
        {
            factory.setFeature(feature, false);
        }
        catch(ParserConfigurationException e)
        {
            // the parser does not know this feature
        }
    }

    /**
     * Looks up the frame named by the element's names[7] attribute. If the manager has none, it
     * asks the manager's DockableFrameFactory to create one, and returns quietly when there is no
     * factory or the factory returns null. After the properties are applied, a frame the manager
     * already knows stays in place; only a newly created frame is passed to addFrame.
     */
    private static void loadFrame(Element element, DockingManager dockingManager)
    {
        int flag = SourceGenWizard.IncludePage.controlFlag;
        String frameName = element.getAttribute(names[7]);
        DockableFrame dockableFrame = dockingManager.getFrame(frameName);
        if(flag == 0 && dockableFrame == null)
        {
            DockableFrameFactory dockableFrameFactory = dockingManager.getDockableFrameFactory();
            if(flag == 0)
            {
                if(dockableFrameFactory != null)
                    dockableFrame = dockableFrameFactory.create(frameName);
            } else
            {
                dockableFrame = dockableFrameFactory.create(frameName);
            }
        }
        if(dockableFrame == null)
            return;
        for(Property property : IntrospectorManager.getBeanIntrospector(DockableFrame.class).createPropertyList(dockableFrame))
        {
            property.setValue(ObjectConverterManager.fromString(element.getAttribute(property.getName()), property.getType()));
            if(flag != 0)
                return;
        }

        // getFrame is asked again here, so a frame that existed before the call is never added a
        // second time.
        if(flag == 0 && dockingManager.getFrame(frameName) != null)
            return;
        dockingManager.addFrame(dockableFrame);
    }

    /**
     * Same lookup, create and add sequence as loadFrame, applied to bars through getDockableBar,
     * the DockableBarFactory and addDockableBar.
     */
    private static void loadBar(Element element, DockableBarManager dockableBarManager)
    {
        int flag = SourceGenWizard.IncludePage.controlFlag;
        String barName = element.getAttribute(names[7]);
        DockableBar dockableBar = dockableBarManager.getDockableBar(barName);
        if(flag == 0 && dockableBar == null)
        {
            DockableBarFactory dockableBarFactory = dockableBarManager.getDockableBarFactory();
            if(flag == 0)
            {
                if(dockableBarFactory != null)
                    dockableBar = dockableBarFactory.create(barName);
            } else
            {
                dockableBar = dockableBarFactory.create(barName);
            }
        }
        if(dockableBar == null)
            return;
        for(Property property : IntrospectorManager.getBeanIntrospector(CommandBar.class).createPropertyList(dockableBar))
        {
            property.setValue(ObjectConverterManager.fromString(element.getAttribute(property.getName()), property.getType()));
            if(flag != 0)
                return;
        }

        if(flag == 0 && dockableBarManager.getDockableBar(barName) != null)
            return;
        dockableBarManager.addDockableBar(dockableBar);
    }

    // XOR-decodes an entry of the string table
    private static String decode(String s)
    {
        // XOR with the same key undoes itself, so one function maps an entry both ways. The key
        // cycles through five values by index; for example, index 7 gives 7 % 5 = 2, which is key
        // 35.
        char chars[] = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 65;
                break;
            case 1:
                key = 76;
                break;
            case 2:
                key = 35;
                break;
            case 3:
                key = 118;
                break;
            default:
                key = 86;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interned, so each table entry is the canonical String instance for its text.
        return (new String(chars)).intern();
    }

    /**
     * Filled once by the static initializer. By how the entries are used, index 0 is the root tag;
     * 1, 4 and 3 are the bar-manager, bar-container and bar tags; 6, 2 and 5 are the
     * docking-manager, frame-container and frame tags; and 7 is the attribute holding a frame or
     * bar name.
     */
    private static String names[];

    static
    {
        String decoded[] = new String[8];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        names = decoded;
    }
}
