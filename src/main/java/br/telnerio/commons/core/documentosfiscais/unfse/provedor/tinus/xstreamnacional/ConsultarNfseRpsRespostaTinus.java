/*
 * Maps the ConsultarNfseRpsResposta reply to a query by RPS, holding the compound note and the
 * list of return messages. XStream fills the fields by reflection, so the field names must match
 * the XML tags.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarNfseRpsResposta")
public class ConsultarNfseRpsRespostaTinus {

    private CompNfseTinus CompNfse;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public CompNfseTinus getCompNfse() {
        return CompNfse;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
