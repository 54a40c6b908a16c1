/*
 * Read-only XStream target for RecepcionarLoteRpsResult. The protocol and batch number are kept as
 * element text alongside any returned messages, and a missing element leaves its getter returning
 * null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("RecepcionarLoteRpsResult")
public class RecepcionarLoteRpsResult {

    private String Protocolo;
    private String NumeroLote;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public String getProtocolo() {
        return Protocolo;
    }

    public String getNumeroLote() {
        return NumeroLote;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
