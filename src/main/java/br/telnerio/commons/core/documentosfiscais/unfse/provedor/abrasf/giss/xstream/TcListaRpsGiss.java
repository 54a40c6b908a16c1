/*
 * Holds a lot's declarations. XStreamImplicit writes each one directly as a "tipos:Rps" element,
 * with no extra element for the List itself.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcListaRpsGiss {

    @XStreamImplicit(itemFieldName = "tipos:Rps")
    private List<TcDeclaracaoPrestacaoServicoGiss> Rps;

    public void setRps(List<TcDeclaracaoPrestacaoServicoGiss> value) {
        this.Rps = value;
    }
}
