package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class InformacoesComplementaresServico {

    private String xInfComp;

    public void setxInfComp(String value) {
        this.xInfComp = value;
    }
}
