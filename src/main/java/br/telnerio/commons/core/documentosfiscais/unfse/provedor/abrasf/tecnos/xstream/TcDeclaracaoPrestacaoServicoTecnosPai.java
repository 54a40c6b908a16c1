/*
 * Extra wrapper level placed around each RPS in the list.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcDeclaracaoPrestacaoServicoTecnosPai {

    /**
     * The alias names the element tcDeclaracaoPrestacaoServico, with a lowercase first letter,
     * instead of using the field name.
     */
    @XStreamAlias("tcDeclaracaoPrestacaoServico")
    private TcDeclaracaoPrestacaoServicoTecnos TcDeclaracaoPrestacaoServico;

    public void setTcDeclaracaoPrestacaoServico(TcDeclaracaoPrestacaoServicoTecnos value) {
        this.TcDeclaracaoPrestacaoServico = value;
    }
}
