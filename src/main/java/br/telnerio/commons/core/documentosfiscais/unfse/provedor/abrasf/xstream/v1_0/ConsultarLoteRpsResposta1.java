/*
 * Read-only target for ConsultarLoteRpsResposta, made of three optional parts: the general
 * ListaMensagemRetorno, the ListaNfse1 list of NFS-e, and ListaMensagemRetornoLote, typed with the
 * v2.02 ListaMensagemRetornoLote2. Each part is null when the response omits it, so callers check
 * the messages and the NFS-e separately.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemRetornoLote2;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarLoteRpsResposta")
public class ConsultarLoteRpsResposta1 {

    private ListaMensagemRetorno ListaMensagemRetorno;
    private ListaNfse1 ListaNfse;
    private ListaMensagemRetornoLote2 ListaMensagemRetornoLote;

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaNfse1 getListaNfse() {
        return ListaNfse;
    }

    public ListaMensagemRetornoLote2 getListaMensagemRetornoLote() {
        return ListaMensagemRetornoLote;
    }
}
