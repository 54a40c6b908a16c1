/*
 * Wraps a transmitter and gives every service built on it three helpers for the XML it handles: a
 * check against the layout's schema, a copy of the XML written to the transmitter's log directory,
 * and, in debug runs only, a copy placed on the clipboard. All three read their settings from the
 * transmitter through getTransmissor's type bound, so a subclass only needs a TransmissorSEFAZ to
 * use them. Only the schema check reports failure to the caller; the other two log their errors
 * and let the service go on.
 */
package br.telnerio.commons.core.documentosfiscais.common;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoValicacaoXSDException;
import br.telnerio.commons.core.documentosfiscais.sefaz.common.TransmissorSEFAZ;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import unnamed.XorStringDecoderB;

/**
 * Base of the services of a transmitter (status, reception, query, events): the schema check of
 * the XML, its log in the transmitter's directory and, when run in development, its copy to the clipboard.
 */
public class ServicoBase<T extends TransmissorSEFAZ> {

    private final T transmissor;

    public ServicoBase(T transmissor) {
        this.transmissor = transmissor;
    }

    public T getTransmissor() {
        return transmissor;
    }

    /**
     * Checks the XML against the schema of the layout; a schema that the program does not carry
     * leaves the XML unchecked.
     */
    public void validarSchema(String xsd, String xml) throws UnicoMensagemUsuarioException {
        // The transmitter resolves the layout name to a resource; when it returns null there is
        // nothing to check against, so the XML passes unchecked rather than failing.
        URL schema = this.transmissor.getXSDResouce(xsd);
        if (schema == null)
            return;
        try {
            // A new factory and schema are built on every call, so nothing is cached between
            // services; any failure, whether malformed XML, a bad schema or a rule broken, lands
            // in the catch below.
            SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema).newValidator()
                    .validate(new StreamSource(new StringReader(xml)));
        } catch (Exception e) {
            // Every cause is turned into the same exception type, with the parser's own message
            // appended to the text shown so the user sees which element failed.
            throw new UnicoValicacaoXSDException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + e.getMessage(), e);
        }
    }

    public void logarXml(String nome, String xml) {
        String diretorio = this.transmissor.getDiretorioLogXml();
        // With no log directory configured, or no XML, nothing is written, so logging stays
        // optional per transmitter.
        if (Util.stringNullOrEmpty(diretorio) || xml == null)
            return;
        try {
            Util.criarDiretorio(diretorio);
            // Files.write with no options creates the file or truncates it, so a second call with
            // the same name replaces the earlier log.
            Files.write(Paths.get(diretorio, nome), xml.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Errors are only logged, so a full disk or a denied directory never stops the
            // transmission that asked for the log.
            LogSistema.escreveErroFatal(e);
        }
    }

    public void enviarXml2Clipboard(String xml) {
        // so em desenvolvimento: no uso normal a area de transferencia do usuario fica como esta
        if (xml == null || !UnicoSistema.isDebug() || GraphicsEnvironment.isHeadless())
            return;
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(xml), null);
        } catch (Exception e) {
            LogSistema.escreveErroFatal(e);
        }
    }
}
