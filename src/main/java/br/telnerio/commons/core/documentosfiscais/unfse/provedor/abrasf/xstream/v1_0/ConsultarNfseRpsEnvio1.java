package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;

public class ConsultarNfseRpsEnvio1 {

    private Object XmlnsXsd;
    private Object XmlnsXsi;
    private String Xmlns;
    private TcIdentificacaoRps IdentificacaoRps;
    private TcIdentificacaoPrestador1 Prestador;

    public void setXmlnsXsd(Object value) {
        this.XmlnsXsd = value;
    }

    public void setXmlnsXsi(Object value) {
        this.XmlnsXsi = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setPrestador(TcIdentificacaoPrestador1 value) {
        this.Prestador = value;
    }
}
