/*
 * Builds configured XStream instances and uses them to turn fiscal document XML into annotated
 * objects and back. Every call to toObject or toXml makes a fresh instance from criarXStream,
 * which sets the StAX driver, the reference mode and the type permissions, and registers the
 * annotations of the classes passed in. Nothing is cached or shared between calls. Reading can
 * re-encode the text and skip unmapped elements; writing produces single-line XML, optionally
 * prefixed with a declaration and checked for well-formedness with a DOM parse.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXMLNormal;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.CTeSimplificadoDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.CTeXMLSimplificado;
import br.telnerio.commons.core.util.LogSistema;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import unnamed.XorStringDecoderB;

/**
 * Reads and writes the fiscal documents' XML with XStream, by the annotations of the classes
 * given. Unknown elements are skipped on reading unless the caller asks for a strict read.
 */
public class XStreamUtil {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private XStreamUtil() {
    }

    public static XStream criarXStream(Class... classes) {
        // tags are written and read as the layouts name them (no escaping of '_' or '$')
        XStream xstream = new XStream(new StaxDriver(new NoNameCoder()) {
            @Override
            protected javax.xml.stream.XMLInputFactory createInputFactory() {
                // namespace declarations (xmlns) are read as plain attributes, so the documents keep them when written again
                javax.xml.stream.XMLInputFactory factory = super.createInputFactory();
                factory.setProperty(javax.xml.stream.XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.FALSE);
                return factory;
            }
        });
        // Starts from XStream's default type permissions, which the permissions added below widen
        // for the project's classes.
        XStream.setupDefaultSecurity(xstream);
        // the layouts have no references: an object met twice is written twice
        xstream.setMode(XStream.NO_REFERENCES);
        String pacoteBase = XStreamUtil.class.getPackage().getName();
        // The parent of this class's package is the root that is allowed. For example,
        // br.telnerio.commons.core.documentosfiscais.xstreamconverter becomes
        // br.telnerio.commons.core.documentosfiscais, so every class under it may be read.
        final String raiz = pacoteBase.substring(0, pacoteBase.lastIndexOf('.'));
        final java.util.List<String> pacotes = new java.util.ArrayList<>();
        pacotes.add(raiz);
        if (classes != null)
            for (Class classe : classes)
                if (classe != null && classe.getPackage() != null)
                    pacotes.add(classe.getPackage().getName());
        // A type is allowed when its full name starts with any listed package, so subpackages are
        // included.
        xstream.addPermission(tipo -> tipo != null && pacotes.stream().anyMatch(p -> tipo.getName().startsWith(p)));
        if (classes != null) {
            for (Class classe : classes) {
                if (classe != null) {
                    xstream.processAnnotations(classe);
                    // allowTypeHierarchy also admits subclasses and implementations of each class
                    // given, which the package prefixes alone may not cover.
                    xstream.allowTypeHierarchy(classe);
                }
            }
        }
        return xstream;
    }

    @SuppressWarnings("unchecked")
    public static <T> T toObject(String xml, Class<T> classe) {
        // A single class is wrapped in an array and the result cast unchecked, so a root of
        // another class fails only where the caller assigns the result.
        return (T) toObject(xml, null, true, new Class[]{classe});
    }

    public static Object toObject(String xml, Class... classes) {
        // Lenient defaults: no re-encoding, and unknown elements are skipped.
        return toObject(xml, null, true, classes);
    }

    /**
     * @param encoding charset of the text when it must be re-read (null keeps the text as given)
     * @param ignorarDesconhecidos skips elements that the classes do not map
     * @throws XStreamException when the text does not read into the classes given (an unknown root
     *         gives CannotResolveClassException, which the callers catch to tell the user)
     */
    public static Object toObject(String xml, String encoding, boolean ignorarDesconhecidos, Class... classes) {
        // Null or blank text gives null rather than an exception.
        if (xml == null || xml.trim().isEmpty())
            return null;
        try {
            String texto = xml;
            if (encoding != null)
                texto = new String(xml.getBytes(encoding), encoding);
            XStream xstream = criarXStream(classes);
            if (ignorarDesconhecidos)
                xstream.ignoreUnknownElements();
            // Leading whitespace is trimmed because an XML declaration must be the first thing in
            // the document.
            return xstream.fromXML(texto.trim());
        } catch (java.io.UnsupportedEncodingException e) {
            // An unknown charset name is logged with its stack trace and the read returns null.
            // Parse failures are not caught here.
            LogSistema.escreveStackTrace(XorStringDecoderB.decryptWithFixedKey(""), e);
            return null;
        }
    }

    /**
     * Reads a CT-e document, normal or simplified, by the root it carries.
     */
    public static Object toObjectCte(String xml) {
        // Only null is checked here; blank text is handled by toObject.
        if (xml == null)
            return null;
        Class[] classes = new Class[]{CTeDistribuicaoInterface.class, CTeSimplificadoDistribuicao.class, CTeXML.class, CTeXMLNormal.class,
            CTeXMLSimplificado.class};
        Object objeto = toObject(xml, classes);
        // A root that parses but is not a CT-e distribution type gives null.
        return objeto instanceof CTeDistribuicaoInterface ? objeto : null;
    }

    public static String toXml(Object objeto, boolean validar, Class... classes) {
        return toXml(objeto, validar, false, classes);
    }

    /**
     * Writes the XML on one line, as the web services and the signature need it.
     *
     * @param validar checks that the text written is well-formed XML and logs it when it is not
     * @param comDeclaracao puts the XML declaration in front of the document
     */
    public static String toXml(Object objeto, boolean validar, boolean comDeclaracao, Class... classes) {
        if (objeto == null)
            return null;
        XStream xstream = criarXStream(classes);
        // The object's own class has its annotations processed even when it is not among the
        // classes given.
        xstream.processAnnotations(objeto.getClass());
        StringWriter writer = new StringWriter();
        // The declaration is written into the buffer before marshalling, so it comes before the
        // root element.
        if (comDeclaracao)
            writer.write(XorStringDecoderB.decryptWithFixedKey(""));
        // CompactWriter puts no line breaks or indentation between elements, and NoNameCoder keeps
        // the names in their layout form.
        xstream.marshal(objeto, new CompactWriter(writer, new NoNameCoder()));
        String xml = writer.toString();
        // A malformed result is only logged; the text is returned either way.
        if (validar && !isXmlValido(xml))
            LogSistema.escreve(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + xml);
        return xml;
    }

    /**
     * Tells whether a text is well-formed XML.
     */
    public static boolean isXmlValido(String xml) {
        if (xml == null)
            return false;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With namespace awareness on, a prefix that is never declared counts as malformed.
            factory.setNamespaceAware(true);
            factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
