/*
 * Read-only target for ConsultarSituacaoLoteRpsResposta. Situacao is kept as element text without
 * any mapping to a status value. ListaMensagemRetorno is null unless the response carried
 * messages.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarSituacaoLoteRpsResposta")
public class ConsultarSituacaoLoteRpsResposta1 {

    private ListaMensagemRetorno ListaMensagemRetorno;
    private String Situacao;

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public String getSituacao() {
        return Situacao;
    }
}
