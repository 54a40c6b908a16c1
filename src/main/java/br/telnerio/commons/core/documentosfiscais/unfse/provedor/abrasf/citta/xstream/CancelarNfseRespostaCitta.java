/*
 * Read-only target that XStream fills from a Citta CancelarNfseResposta reply. Each field takes
 * the child element of the same name, and any element the reply lacks leaves its field null, so a
 * reply carrying only messages leaves RetCancelamento null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream;

import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CancelarNfseResposta")
public class CancelarNfseRespostaCitta {

    private String RetCancelamento;
    /**
     * The list element holds one MensagemRetorno per message, each read by the alias of its class.
     */
    private List<ListaMensagemRetornoCitta> ListaMensagemRetorno;

    public String getRetCancelamento() {
        return RetCancelamento;
    }

    public List<ListaMensagemRetornoCitta> getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
