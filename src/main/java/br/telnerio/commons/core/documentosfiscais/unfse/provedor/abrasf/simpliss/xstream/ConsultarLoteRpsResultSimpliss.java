/*
 * Result of a batch query: Situacao holds the batch status as a number, ListaNfse holds the issued
 * notes and ListaMensagemRetorno holds any errors.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaNfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarLoteRpsResult")
public class ConsultarLoteRpsResultSimpliss {

    /**
     * Integer rather than int, so a reply without Situacao gives null instead of 0 and a caller
     * can tell a missing status from a real one.
     */
    private Integer Situacao;
    private ListaMensagemRetorno ListaMensagemRetorno;
    private ListaNfse ListaNfse;

    public Integer getSituacao() {
        return Situacao;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaNfse getListaNfse() {
        return ListaNfse;
    }
}
