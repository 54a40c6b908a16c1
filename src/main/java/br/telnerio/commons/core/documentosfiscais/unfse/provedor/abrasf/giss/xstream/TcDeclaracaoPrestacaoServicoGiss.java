/*
 * Wraps one InfDeclaracaoPrestacaoServico so XStream writes it as a
 * "tipos:InfDeclaracaoPrestacaoServico" child. TcListaRpsGiss holds a list of these, one per RPS.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcDeclaracaoPrestacaoServicoGiss {

    @XStreamAlias("tipos:InfDeclaracaoPrestacaoServico")
    private TcInfDeclaracaoPrestacaoServicoGiss InfDeclaracaoPrestacaoServico;

    public TcInfDeclaracaoPrestacaoServicoGiss getInfDeclaracaoPrestacaoServico() {
        return InfDeclaracaoPrestacaoServico;
    }

    public void setInfDeclaracaoPrestacaoServico(TcInfDeclaracaoPrestacaoServicoGiss value) {
        this.InfDeclaracaoPrestacaoServico = value;
    }
}
