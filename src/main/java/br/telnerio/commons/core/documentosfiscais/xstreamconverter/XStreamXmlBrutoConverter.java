/*
 * Lets XStream carry a String field that holds a whole XML element. marshal parses that text with
 * a DOM parser that ignores namespaces. It then copies the root's attributes onto the element the
 * writer has already opened for the field, followed by each child subtree, or the root's text when
 * the root has no children. unmarshal goes the other way: it copies whatever the reader is on into
 * compact XML text and returns that string. Any parse or copy failure in marshal surfaces as
 * XStream's ConversionException.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.copy.HierarchicalStreamCopier;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.thoughtworks.xstream.io.xml.DomReader;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * An element kept as its own XML text in a String field (e.g. the Signature of a signed document): read as
 * the element's markup, written back as markup, not as escaped text.
 */
public class XStreamXmlBrutoConverter implements Converter {

    @Override
    public boolean canConvert(Class type) {
        // Accepts any String type, so which fields use it is decided where the converter is
        // attached.
        return String.class.equals(type);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        String xml = (String) source;
        // Null or blank text writes nothing, which leaves the field's element empty.
        if (xml == null || xml.trim().isEmpty())
            return;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            // Trimmed first, because blanks before an XML declaration make the parser reject the
            // text.
            Document documento = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
            DomReader reader = new DomReader(documento.getDocumentElement());
            // the element itself is written by the field; here go its attributes and its content
            for (int i = 0; i < reader.getAttributeCount(); i++)
                writer.addAttribute(reader.getAttributeName(i), reader.getAttribute(i));
            HierarchicalStreamCopier copiador = new HierarchicalStreamCopier();
            // Records whether any child element was copied, because text is written only when
            // there were none.
            boolean temFilhos = false;
            while (reader.hasMoreChildren()) {
                temFilhos = true;
                reader.moveDown();
                copiador.copy(reader, writer);
                reader.moveUp();
            }
            // Text is written only for a leaf root. For example, <a>x</a> writes value x, while
            // <a><b/>x</a> keeps only <b/>.
            if (!temFilhos && reader.getValue() != null)
                writer.setValue(reader.getValue());
        } catch (Exception e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        StringWriter texto = new StringWriter();
        // The copier writes the current node with its own tag, attributes and children.
        // CompactWriter adds no indentation or line breaks.
        new HierarchicalStreamCopier().copy(reader, new CompactWriter(texto));
        return texto.toString();
    }

}
