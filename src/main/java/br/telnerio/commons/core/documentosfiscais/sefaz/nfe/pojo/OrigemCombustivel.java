package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;

public class OrigemCombustivel {

    private String codigoUf;
    private BigDecimal percentual;
    private String indicadorImportacao;

    public void setCodigoUf(String value) {
        this.codigoUf = value;
    }

    public void setPercentual(BigDecimal value) {
        this.percentual = value;
    }

    public void setIndicadorImportacao(String value) {
        this.indicadorImportacao = value;
    }
}
