/*
 * Read-only XStream target for ConsultarSituacaoLoteRpsResult. Situacao and NumeroLote are kept as
 * raw element text with no numeric parsing, next to any returned messages, and absent elements
 * give null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarSituacaoLoteRpsResult")
public class ConsultarSituacaoLoteRpsResult {

    private String Situacao;
    private String NumeroLote;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public String getSituacao() {
        return Situacao;
    }

    public String getNumeroLote() {
        return NumeroLote;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
