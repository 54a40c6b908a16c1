/*
 * Subclasses turn a document into signed XML with assinar and then into gzip+Base64 text with
 * gerarGZipB64, in that order. Both work through the transmitter kept by ServicoBase.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.TransmissorNFSeLocal;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import unnamed.XorStringDecoderB;

/**
 * Base of the services of the national NFS-e (issue, events, queries), which work through the
 * transmitter of the branch: the signed XML of a document and its gzip+Base64 form that the API takes.
 */
public class ServicoNFSe<T extends TransmissorNFSeLocal> extends ServicoBase<T> {

    public ServicoNFSe(T transmissor) {
        super(transmissor);
    }

    /**
     * The document written by its class's XML binding and signed with the branch's certificate.
     */
    protected <E> String assinar(Class<E> classe, E documento) throws UnicoMensagemUsuarioException {
        // The XML is serialized with the class passed in, not the runtime class, so that class's
        // XStream annotations shape the XML that gets signed.
        String xml = XStreamUtil.toXml(documento, false, classe);
        return getTransmissor().getAssinatura().assinarDocumento(xml);
    }

    protected String gerarGZipB64(String xml) throws UnicoMensagemUsuarioException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        // The text is encoded as UTF-8 bytes. Try-with-resources closes the gzip stream before
        // toByteArray runs, and GZIPOutputStream writes its trailer on close, so reading the bytes
        // earlier would give a truncated archive.
        try (GZIPOutputStream gzip = new GZIPOutputStream(saida)) {
            gzip.write(xml.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // An IOException is wrapped in UnicoMensagemUsuarioException with a decoded fixed
            // message, and the cause is kept.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        // The basic encoder adds no line breaks, so the result is a single line. An empty xml
        // still gives the Base64 of a gzip stream, not an empty string.
        return Base64.getEncoder().encodeToString(saida.toByteArray());
    }
}
