package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class InformacoesComplementaresServico {

    @XStreamAlias("xInfComp")
    private String xInfComp;

    public void setxInfComp(String value) {
        this.xInfComp = value;
    }
}
