/*
 * Root CancelarNfseResposta of a Joinville cancellation reply. XStream reads the RetCancelamento
 * child and the message list into the fields, and the getters expose them.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.joinville.xtream;

import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CancelarNfseResposta")
public class CancelarNfseRespostaJoinville {

    private RetCancelamentoJoinville RetCancelamento;
    /**
     * The list element holds one MensagemRetorno per message, each read by the alias of its class.
     */
    private List<ListaMensagemRetornoJoinville> ListaMensagemRetorno;

    /**
     * Null when the reply carries no RetCancelamento, for example when it only lists messages.
     */
    public RetCancelamentoJoinville getRetCancelamento() {
        return RetCancelamento;
    }

    /**
     * Null when the reply has no ListaMensagemRetorno element.
     */
    public List<ListaMensagemRetornoJoinville> getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
