package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

public class Cabecalho {

    private String Xmlns;
    private String XmlnsXsd;
    private String XmlnsXsi;
    private String Versao;
    private String VersaoDados;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setXmlnsXsd(String value) {
        this.XmlnsXsd = value;
    }

    public void setXmlnsXsi(String value) {
        this.XmlnsXsi = value;
    }

    public void setVersao(String value) {
        this.Versao = value;
    }

    public void setVersaoDados(String value) {
        this.VersaoDados = value;
    }
}
