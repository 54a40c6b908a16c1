package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class DPS {

    private InformacoesDPS infDPS;
    private String versao;
    private String xmlns1;
    private String xmlns2;
    private String xmlnsxsi;
    private String xsiSchemaLocation;
    private Object xmlns;

    public InformacoesDPS getInfDPS() {
        return infDPS;
    }

    public void setInfDPS(InformacoesDPS value) {
        this.infDPS = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public void setXmlns1(String value) {
        this.xmlns1 = value;
    }

    public void setXmlns2(String value) {
        this.xmlns2 = value;
    }

    public void setXmlnsxsi(String value) {
        this.xmlnsxsi = value;
    }

    public void setXsiSchemaLocation(String value) {
        this.xsiSchemaLocation = value;
    }

    public void setXmlns(Object value) {
        this.xmlns = value;
    }
}
