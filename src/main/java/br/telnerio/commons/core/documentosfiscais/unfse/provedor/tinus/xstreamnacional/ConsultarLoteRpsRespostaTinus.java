/*
 * Lot query response: the Situacao text, the list of return messages shared with the ABRASF
 * classes, and the list of notes. Each field is null when its element is missing.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarLoteRpsResposta")
public class ConsultarLoteRpsRespostaTinus {

    private String Situacao;
    private ListaMensagemRetorno ListaMensagemRetorno;
    private ListaNfseTinus ListaNfse;

    public String getSituacao() {
        return Situacao;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaNfseTinus getListaNfse() {
        return ListaNfse;
    }
}
