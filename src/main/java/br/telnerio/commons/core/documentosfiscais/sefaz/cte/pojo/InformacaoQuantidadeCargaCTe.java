package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class InformacaoQuantidadeCargaCTe {

    private String descricaoUnidadeMedida;
    private BigDecimal quantidadeCarga;
    private TipoUnidadeMedida unidadeMedida;

    public void setDescricaoUnidadeMedida(String value) {
        this.descricaoUnidadeMedida = value;
    }

    public BigDecimal getQuantidadeCarga() {
        return quantidadeCarga;
    }

    public void setQuantidadeCarga(BigDecimal value) {
        this.quantidadeCarga = value;
    }

    public TipoUnidadeMedida getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(TipoUnidadeMedida value) {
        this.unidadeMedida = value;
    }

    /**
     * Whether the measure (tpMed) is the gross weight; the simplified CT-e names its measures apart.
     */
    public boolean isPesoBruto(boolean simplificado) {
        return isMedida(simplificado ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
    }

    public boolean isPesoBaseCalculo(boolean simplificado) {
        return isMedida(simplificado ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
    }

    public boolean isPesoAferido(boolean simplificado) {
        return isMedida(simplificado ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
    }

    private boolean isMedida(String medida) {
        return descricaoUnidadeMedida != null && descricaoUnidadeMedida.trim().equalsIgnoreCase(medida);
    }
}
