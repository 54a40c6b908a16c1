/*
 * Read-only XStream target for CancelarNfseResposta. Cancelamento leads through TcConfirmacao1 to
 * the confirmation details, ListaMensagemRetorno carries the messages, and RetCancelamento is a
 * separate return block. Any part absent from the response stays null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CancelarNfseResposta")
public class CancelarNfseResposta1 {

    private TcCancelamento1 Cancelamento;
    private ListaMensagemRetorno ListaMensagemRetorno;
    private TcRetCancelamento1 RetCancelamento;

    public TcCancelamento1 getCancelamento() {
        return Cancelamento;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public TcRetCancelamento1 getRetCancelamento() {
        return RetCancelamento;
    }
}
