/*
 * Validates an XML string against a W3C XML Schema loaded from a URL. The schema is compiled again
 * on every call, and validation stops at the first error raised by the default error handler,
 * whose message is appended to the text shown to the user.
 */
package br.telnerio.commons.core.documentosfiscais.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.StringReader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import unnamed.XorStringDecoderB;

/**
 * Checks an XML against the schema of its layout; the first problem found is a message to the user.
 */
public class XMLValidator {

    private XMLValidator() {
    }

    public static void validar(URL schema, String xml) throws UnicoMensagemUsuarioException {
        if (schema == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        try {
            SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema).newValidator()
                    .validate(new StreamSource(new StringReader(xml)));
        } catch (Exception e) {
            // Every exception is caught here, including an unreachable or invalid schema and a
            // null xml, so all of them reach the user as the same kind of message.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + e.getMessage(), e);
        }
    }
}
