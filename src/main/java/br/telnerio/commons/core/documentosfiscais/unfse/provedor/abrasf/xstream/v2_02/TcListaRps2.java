/*
 * Holds the declarations of a lot; @XStreamImplicit writes each TcDeclaracaoPrestacaoServico2 as
 * an Rps element directly under this one.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcListaRps2 {

    @XStreamImplicit(itemFieldName = "Rps")
    private List<TcDeclaracaoPrestacaoServico2> Rps;

    public void setRps(List<TcDeclaracaoPrestacaoServico2> value) {
        this.Rps = value;
    }
}
