/*
 * Serializes a DOM document as indented XML through the serializer bundled inside the JDK, either
 * to a file path or to a caller's stream. Both methods set the same output options: encoding
 * names[1], XML version names[0] and a four-space indent. DockingLayoutXml.save uses this class
 * when controlFlag is zero on JDK 1.5 or later.
 */
package com.jidesoft.designer;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;

class InternalXmlWriter
{

    public static void save(Document document, String s)
        throws IOException
    {
        OutputFormat outputFormat = new OutputFormat(document);
        // FileWriter creates the file at s or truncates an existing one; it is closed only after
        // serialize returns.
        FileWriter fileWriter = new FileWriter(s);
        XMLSerializer xmlSerializer = new XMLSerializer(fileWriter, outputFormat);
        outputFormat.setEncoding(names[1]);
        outputFormat.setVersion(names[0]);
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
        outputFormat.setEncoding(names[1]);
        outputFormat.setVersion(names[0]);
        outputFormat.setIndenting(true);
        outputFormat.setIndent(4);
        xmlSerializer.serialize(document);
        // The stream passed in is closed after writing, so the caller cannot write anything
        // further to it.
        outputStream.close();
    }

    // XOR-decodes an entry of the string table
    private static String decode(String s)
    {
        // Same scheme as the decoder in DockingLayoutXml but with its own five keys; index 5 wraps
        // back to key 30.
        char chars[] = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 30;
                break;
            case 1:
                key = 124;
                break;
            case 2:
                key = 57;
                break;
            case 3:
                key = 39;
                break;
            default:
                key = 87;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

    /**
     * Two entries: by how save uses them, index 0 is the XML version and index 1 the encoding.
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
