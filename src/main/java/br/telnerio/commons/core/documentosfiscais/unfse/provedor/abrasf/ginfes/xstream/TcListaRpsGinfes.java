/*
 * Implicit list: each RPS is written as an Rps element directly inside ListaRps, and a null list
 * writes none.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcListaRpsGinfes {

    @XStreamImplicit(itemFieldName = "Rps")
    private List<TcRpsGinfes> Rps;

    public void setRps(List<TcRpsGinfes> value) {
        this.Rps = value;
    }
}
