package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;

public class ConsultarNfseRpsEnvio2 {

    private String Xmlns;
    private Object XmlnsXsd;
    private Object XmlnsXsi;
    private TcIdentificacaoRps IdentificacaoRps;
    private TcIdentificacaoPrestador2 Prestador;
    private TcIdentificacaoRequerente IdentificacaoRequerente;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setXmlnsXsd(Object value) {
        this.XmlnsXsd = value;
    }

    public void setXmlnsXsi(Object value) {
        this.XmlnsXsi = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setPrestador(TcIdentificacaoPrestador2 value) {
        this.Prestador = value;
    }

    public void setIdentificacaoRequerente(TcIdentificacaoRequerente value) {
        this.IdentificacaoRequerente = value;
    }
}
