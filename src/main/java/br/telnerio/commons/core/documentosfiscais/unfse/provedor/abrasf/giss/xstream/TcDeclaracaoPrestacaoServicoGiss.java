package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

public class TcDeclaracaoPrestacaoServicoGiss {

    private TcInfDeclaracaoPrestacaoServicoGiss InfDeclaracaoPrestacaoServico;

    public TcInfDeclaracaoPrestacaoServicoGiss getInfDeclaracaoPrestacaoServico() {
        return InfDeclaracaoPrestacaoServico;
    }

    public void setInfDeclaracaoPrestacaoServico(TcInfDeclaracaoPrestacaoServicoGiss value) {
        this.InfDeclaracaoPrestacaoServico = value;
    }
}
