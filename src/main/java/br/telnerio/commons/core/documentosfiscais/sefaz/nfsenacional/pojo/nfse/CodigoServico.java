package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class CodigoServico {

    private String xDescServ;
    private String cTribMun;
    private String cTribNac;
    private String cnbs;
    private String cIntContrib;

    public void setxDescServ(String value) {
        this.xDescServ = value;
    }

    public void setcTribMun(String value) {
        this.cTribMun = value;
    }

    public void setcTribNac(String value) {
        this.cTribNac = value;
    }

    public void setCnbs(String value) {
        this.cnbs = value;
    }

    public void setcIntContrib(String value) {
        this.cIntContrib = value;
    }
}
