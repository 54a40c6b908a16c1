package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

public class ConsultarNfseRpsEnvioGiss {

    private String Xmlnstipos;
    private String Xmlns;
    private TcIdentificacaoRpsGiss IdentificacaoRps;
    private TcIdentificacaoPrestadorGiss Prestador;

    public void setXmlnstipos(String value) {
        this.Xmlnstipos = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRpsGiss value) {
        this.IdentificacaoRps = value;
    }

    public void setPrestador(TcIdentificacaoPrestadorGiss value) {
        this.Prestador = value;
    }
}
