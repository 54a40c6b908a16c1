package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class InformacoesObra {

    private String cObra;
    private String cCIB;
    private EnderecoSimples end;
    private String inscImobFisc;

    public void setcObra(String value) {
        this.cObra = value;
    }

    public void setcCIB(String value) {
        this.cCIB = value;
    }

    public void setEnd(EnderecoSimples value) {
        this.end = value;
    }

    public void setInscImobFisc(String value) {
        this.inscImobFisc = value;
    }
}
