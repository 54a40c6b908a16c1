package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

public class GerarNfseEnvio {

    private String Xmlns;
    private TcDeclaracaoPrestacaoServicoGoiania TcDeclaracaoPrestacaoServico2;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setTcDeclaracaoPrestacaoServico2(TcDeclaracaoPrestacaoServicoGoiania value) {
        this.TcDeclaracaoPrestacaoServico2 = value;
    }
}
