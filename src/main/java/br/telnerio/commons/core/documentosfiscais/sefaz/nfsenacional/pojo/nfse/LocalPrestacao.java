package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class LocalPrestacao {

    private String cLocPrestacao;

    public void setcLocPrestacao(String value) {
        this.cLocPrestacao = value;
    }
}
