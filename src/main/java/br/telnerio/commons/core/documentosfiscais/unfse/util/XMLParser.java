/*
 * Validates an XML stream against an XSD file on disk with the javax.xml.validation API. The
 * schema is compiled again on every parse call. A custom error handler records each error and
 * fatal error in the caller's StringBuilder instead of stopping at the first one. The result flag
 * is shared between that handler and the method.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.util;

import java.io.File;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Checks an XML against a schema file (directory and name), gathering every problem found.
 */
public class XMLParser {

    private final String arquivoPath;
    private final String nomeArquivo;

    public XMLParser(String arquivoPath, String nomeArquivo) {
        this.arquivoPath = arquivoPath;
        this.nomeArquivo = nomeArquivo;
    }

    /**
     * @return true when the XML is valid; otherwise the problems are appended to the message
     */
    public boolean parse(InputStream xml, final StringBuilder mensagemErro) {
        // One-element array, so the anonymous handler can change the result; a plain local boolean
        // could not be assigned from inside it.
        final boolean[] valido = {true};
        try {
            File schema = new File(this.arquivoPath, this.nomeArquivo);
            // A missing or invalid schema file throws here, and the catch below reports it as an
            // invalid result.
            Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema).newValidator();
            validator.setErrorHandler(new ErrorHandler() {
                // Warnings are ignored: they neither fail validation nor reach the message.
                @Override
                public void warning(SAXParseException exception) {
                }

                @Override
                public void error(SAXParseException exception) {
                    registrar(exception);
                }

                @Override
                public void fatalError(SAXParseException exception) {
                    registrar(exception);
                }

                private void registrar(SAXParseException exception) {
                    valido[0] = false;
                    // Entries are separated by the platform line separator, including from any
                    // text the caller already had in the builder.
                    if (mensagemErro.length() > 0)
                        mensagemErro.append(System.lineSeparator());
                    // Each entry reads line:column followed by the parser text, for example 12:7
                    // and then the message.
                    mensagemErro.append(exception.getLineNumber()).append(':').append(exception.getColumnNumber())
                            .append(' ').append(exception.getMessage());
                }
            });
            // Because the handler does not throw, later errors keep being reported after the first
            // one.
            validator.validate(new StreamSource(xml));
        } catch (Exception e) {
            // Any exception, whether from I/O or from the schema, marks the XML invalid, and its
            // message is appended without a separator.
            valido[0] = false;
            mensagemErro.append(e.getMessage());
        }
        return valido[0];
    }
}
