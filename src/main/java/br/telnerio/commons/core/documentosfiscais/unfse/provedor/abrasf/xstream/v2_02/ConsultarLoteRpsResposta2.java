/*
 * Root of the v2.02 lot query response read from ConsultarLoteRpsResposta: general messages, the
 * NFS-e list, lot-level messages and the lot situation.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarLoteRpsResposta")
public class ConsultarLoteRpsResposta2 {

    private ListaMensagemRetorno ListaMensagemRetorno;
    private ListaNfse2 ListaNfse;
    private ListaMensagemRetornoLote2 ListaMensagemRetornoLote;
    /**
     * Kept as raw text; this class does not interpret its codes.
     */
    private String Situacao;

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaNfse2 getListaNfse() {
        return ListaNfse;
    }

    public ListaMensagemRetornoLote2 getListaMensagemRetornoLote() {
        return ListaMensagemRetornoLote;
    }

    public String getSituacao() {
        return Situacao;
    }
}
