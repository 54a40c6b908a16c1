/*
 * Serializes a DOM document as indented XML through the Apache org.apache.xml.serialize classes,
 * either to a file path or to a caller's stream. Both methods use encoding names[0], XML version
 * names[1] and a four-space indent. DockingLayoutXml.save falls back to this class before JDK 1.5
 * and whenever controlFlag is nonzero.
 */
package com.jidesoft.designer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

class XmlFileWriter
{

    public static void save(Document document, String s)
        throws IOException
    {
        OutputFormat outputFormat = new OutputFormat(document);
        // FileWriter creates the file at s or truncates an existing one; it is closed only after
        // serialize returns.
        FileWriter fileWriter = new FileWriter(s);
        XMLSerializer xmlSerializer = new XMLSerializer(fileWriter, outputFormat);
        outputFormat.setEncoding(names[0]);
        outputFormat.setVersion(names[1]);
        outputFormat.setIndenting(true);
        outputFormat.setIndent(4);
        xmlSerializer.serialize(document);
        fileWriter.close();
    }

    public static void save(Document document, OutputStream outputStream)
        throws IOException
    {
        OutputFormat outputFormat = new OutputFormat(document);
        XMLSerializer xmlSerializer = new XMLSerializer(outputStream, outputFormat);
        outputFormat.setEncoding(names[0]);
        outputFormat.setVersion(names[1]);
        outputFormat.setIndenting(true);
        outputFormat.setIndent(4);
        xmlSerializer.serialize(document);
        // The caller's stream is closed here, so it cannot be written to afterwards.
        outputStream.close();
    }

    // XOR-decodes an entry of the string table
    private static String decode(String s)
    {
        // Same five-key cycle as the other decoders, with its own keys; indexes 1 and 4 both use
        // key 8.
        char chars[] = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 20;
                break;
            case 1:
                key = 8;
                break;
            case 2:
                key = 92;
                break;
            case 3:
                key = 4;
                break;
            default:
                key = 8;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

    /**
     * Index 0 holds the encoding and index 1 the XML version, the reverse of InternalXmlWriter's
     * table.
     */
    private static String names[];

    static 
    {
        String decoded[] = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        names = decoded;
    }
}
