/*
 * Reply to a note query by RPS, of which only the ListaNfse element is mapped.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaNfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarNfseRpsResposta")
public class ConsultarNfseRpsRespostaTecnos {

    private ListaNfse ListaNfse;

    public ListaNfse getListaNfse() {
        return ListaNfse;
    }
}
