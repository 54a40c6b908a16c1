package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

public class TcDeclaracaoPrestacaoServicoTecnosPai {

    private TcDeclaracaoPrestacaoServicoTecnos TcDeclaracaoPrestacaoServico;

    public void setTcDeclaracaoPrestacaoServico(TcDeclaracaoPrestacaoServicoTecnos value) {
        this.TcDeclaracaoPrestacaoServico = value;
    }
}
