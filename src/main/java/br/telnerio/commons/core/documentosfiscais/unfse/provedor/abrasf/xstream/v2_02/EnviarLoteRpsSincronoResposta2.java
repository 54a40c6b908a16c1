/*
 * Root of the response read from EnviarLoteRpsSincronoResposta: general messages, the NFS-e list
 * and lot-level messages. Unlike EnviarLoteRpsResposta2, it has no protocol, so results are read
 * from ListaNfse directly.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("EnviarLoteRpsSincronoResposta")
public class EnviarLoteRpsSincronoResposta2 {

    private ListaMensagemRetorno ListaMensagemRetorno;
    private ListaNfse2 ListaNfse;
    private ListaMensagemRetornoLote2 ListaMensagemRetornoLote;

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaNfse2 getListaNfse() {
        return ListaNfse;
    }

    public ListaMensagemRetornoLote2 getListaMensagemRetornoLote() {
        return ListaMensagemRetornoLote;
    }
}
