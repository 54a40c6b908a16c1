package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class CabecalhoGinfes {

    private String Xmlns;
    private String Versao;
    private String VersaoDados;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setVersao(String value) {
        this.Versao = value;
    }

    public void setVersaoDados(String value) {
        this.VersaoDados = value;
    }
}
