/*
 * Reply to the synchronous batch submission. Errors appear in ListaMensagemRetorno; otherwise
 * Protocolo and NumeroLote identify the accepted batch. Any field whose element is missing from
 * the reply stays null after XStream reads it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("EnviarLoteRpsSincronoResposta")
public class EnviarLoteRpsSincronoRespostaTecnos {

    private ListaMensagemRetorno ListaMensagemRetorno;
    private String Protocolo;
    private String NumeroLote;

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public String getProtocolo() {
        return Protocolo;
    }

    public String getNumeroLote() {
        return NumeroLote;
    }
}
