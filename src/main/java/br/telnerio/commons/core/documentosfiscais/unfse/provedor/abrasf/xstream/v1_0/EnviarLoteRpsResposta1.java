/*
 * Read-only target for EnviarLoteRpsResposta. Protocolo and NumeroLote are kept as text, and the
 * v1.0 ListaMensagemRetorno1 holds any messages. Absent elements leave their getters null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("EnviarLoteRpsResposta")
public class EnviarLoteRpsResposta1 {

    private String Protocolo;
    private ListaMensagemRetorno1 ListaMensagemRetorno;
    private String NumeroLote;

    public String getProtocolo() {
        return Protocolo;
    }

    public ListaMensagemRetorno1 getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public String getNumeroLote() {
        return NumeroLote;
    }
}
