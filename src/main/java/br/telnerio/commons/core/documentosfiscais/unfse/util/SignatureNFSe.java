/*
 * Contract of the NFS-e signers. The certificate and the private key are set on the signer, and
 * then one of the signing methods takes XML text and returns it signed. Signing can happen at a
 * named tag, for a send (optionally signing the lot as well), or for a cancellation.
 * getDataCertificado exposes a date taken from the certificate.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.LocalDate;

/**
 * Signs the XML that an NFS-e provider sends, with the certificate of the branch.
 */
public interface SignatureNFSe {

    void setCertificate(X509Certificate certificate);

    void setPrivateKey(PrivateKey privateKey);

    String assinarDocumento(String xml, String tagAssinatura) throws UnicoMensagemUsuarioException;

    String assinarDocumentoDeEnvio(String xml, boolean assinarLote) throws UnicoMensagemUsuarioException;

    String assinarDocumentoDeCancelamento(String xml) throws UnicoMensagemUsuarioException;

    LocalDate getDataCertificado();
}
