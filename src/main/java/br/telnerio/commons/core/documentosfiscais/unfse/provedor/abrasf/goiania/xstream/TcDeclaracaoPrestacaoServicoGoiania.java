package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

public class TcDeclaracaoPrestacaoServicoGoiania {

    private TcInfDeclaracaoPrestacaoServico2 InfDeclaracaoPrestacaoServico;

    public void setInfDeclaracaoPrestacaoServico(TcInfDeclaracaoPrestacaoServico2 value) {
        this.InfDeclaracaoPrestacaoServico = value;
    }
}
