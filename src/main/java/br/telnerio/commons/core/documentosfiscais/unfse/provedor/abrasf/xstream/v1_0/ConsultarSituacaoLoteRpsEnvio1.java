package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class ConsultarSituacaoLoteRpsEnvio1 {

    private Object XmlnsXsd;
    private Object XmlnsXsi;
    private String Xmlns;
    private TcIdentificacaoPrestador1 Prestador;
    private String Protocolo;

    public void setXmlnsXsd(Object value) {
        this.XmlnsXsd = value;
    }

    public void setXmlnsXsi(Object value) {
        this.XmlnsXsi = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setPrestador(TcIdentificacaoPrestador1 value) {
        this.Prestador = value;
    }

    public void setProtocolo(String value) {
        this.Protocolo = value;
    }
}
