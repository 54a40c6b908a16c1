/*
 * Root of the response read from EnviarLoteRpsResposta. It holds the protocol and lot number, plus
 * general and lot-level messages. The protocol is what ConsultarLoteRpsEnvio2 sends back to query
 * the lot.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("EnviarLoteRpsResposta")
public class EnviarLoteRpsResposta2 {

    private String Protocolo;
    private String NumeroLote;
    private ListaMensagemRetorno ListaMensagemRetorno;
    private ListaMensagemRetornoLote2 ListaMensagemRetornoLote;

    public String getProtocolo() {
        return Protocolo;
    }

    public String getNumeroLote() {
        return NumeroLote;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaMensagemRetornoLote2 getListaMensagemRetornoLote() {
        return ListaMensagemRetornoLote;
    }
}
