/*
 * Root of the v2.02 response to a query by RPS, read from ConsultarNfseRpsResposta, exposing the
 * composed NFS-e and any returned messages.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarNfseRpsResposta")
public class ConsultarNfseRpsResposta2 {

    private TcCompNfse2 CompNfse;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public TcCompNfse2 getCompNfse() {
        return CompNfse;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
