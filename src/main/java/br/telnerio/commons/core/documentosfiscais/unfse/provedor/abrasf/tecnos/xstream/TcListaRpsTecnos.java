/*
 * List of the RPS in a batch. XStreamImplicit drops the list's wrapper element, so each item is
 * written directly as an Rps element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcListaRpsTecnos {

    @XStreamImplicit(itemFieldName = "Rps")
    private List<TcDeclaracaoPrestacaoServicoTecnosPai> Rps;

    public void setRps(List<TcDeclaracaoPrestacaoServicoTecnosPai> value) {
        this.Rps = value;
    }
}
