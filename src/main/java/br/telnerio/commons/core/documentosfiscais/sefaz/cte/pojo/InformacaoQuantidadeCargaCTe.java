package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.math.BigDecimal;

public class InformacaoQuantidadeCargaCTe {

    private BigDecimal quantidadeCarga;
    private String unidadeMedida;
    private Integer descricaoUnidadeMedida;

    public BigDecimal getQuantidadeCarga() {
        return quantidadeCarga;
    }

    public void setQuantidadeCarga(BigDecimal value) {
        this.quantidadeCarga = value;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String value) {
        this.unidadeMedida = value;
    }

    public void setDescricaoUnidadeMedida(Integer value) {
        this.descricaoUnidadeMedida = value;
    }

    // TODO-GEN boolean isPesoBruto(boolean arg0)

    // TODO-GEN boolean isPesoBaseCalculo(boolean arg0)

    // TODO-GEN boolean isPesoAferido(boolean arg0)
}
