/*
 * SOAP client for this provider that can sign the message before putting it in the envelope.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.supernova;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSupernova extends UniSoapNfse {

    public UniSoapNfseSupernova(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }

    /**
     * The envelope with the message signed by the signer given, as the provider asks before it goes;
     * a header given as text goes as the envelope's header.
     */
    public void setEnvelope(Object assinadorOuCabecalho, String xml) throws UnicoMensagemUsuarioException {
        // A SignatureNFSe signs the XML with assinarDocumentoDeEnvio, and the signed text alone
        // becomes the envelope. Any other argument is cast to String, so an object that is neither
        // throws ClassCastException, and null takes the header path as a null header.
        if (assinadorOuCabecalho instanceof SignatureNFSe)
            setEnvelope(((SignatureNFSe) assinadorOuCabecalho).assinarDocumentoDeEnvio(xml, false));
        else
            setEnvelope((String) assinadorOuCabecalho, xml);
    }
}
