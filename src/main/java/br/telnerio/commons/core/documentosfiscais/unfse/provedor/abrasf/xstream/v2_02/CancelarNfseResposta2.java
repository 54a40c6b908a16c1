/*
 * Root of the v2.02 cancellation response, read from a CancelarNfseResposta element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CancelarNfseResposta")
public class CancelarNfseResposta2 {

    private ListaMensagemRetorno ListaMensagemRetorno;
    /**
     * RetCancelamento and TcRetCancelamento map two element names to the same type. Only the one
     * present in the response is filled, so callers check both getters.
     */
    private TcRetCancelamento2 RetCancelamento;
    private TcRetCancelamento2 TcRetCancelamento;

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public TcRetCancelamento2 getRetCancelamento() {
        return RetCancelamento;
    }

    public TcRetCancelamento2 getTcRetCancelamento() {
        return TcRetCancelamento;
    }
}
