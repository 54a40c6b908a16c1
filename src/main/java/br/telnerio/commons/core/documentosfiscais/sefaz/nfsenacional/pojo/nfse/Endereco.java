package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class Endereco {

    private EnderecoNacional endNac;
    private String xLgr;
    private String nro;
    private String xCpl;
    private String xBairro;

    public void setEndNac(EnderecoNacional value) {
        this.endNac = value;
    }

    public void setxLgr(String value) {
        this.xLgr = value;
    }

    public void setNro(String value) {
        this.nro = value;
    }

    public void setxCpl(String value) {
        this.xCpl = value;
    }

    public void setxBairro(String value) {
        this.xBairro = value;
    }
}
