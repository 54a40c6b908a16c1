package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class EnviarLoteRpsEnvio1 {

    private Object XmlnsXsd;
    private Object XmlnsXsi;
    private String Xmlns;
    private TcLoteRps1 LoteRps;

    public void setXmlnsXsd(Object value) {
        this.XmlnsXsd = value;
    }

    public void setXmlnsXsi(Object value) {
        this.XmlnsXsi = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setLoteRps(TcLoteRps1 value) {
        this.LoteRps = value;
    }
}
