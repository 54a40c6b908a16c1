/*
 * Models infQ, one cargo quantity of a CT-e: the unit as the enum TipoUnidadeMedida, the measure
 * type tpMed as text, and the quantity qCarga, which passes 4 to XStreamBigDecimalCasasConverter.
 * The isPeso methods tell which weight a quantity stands for by matching tpMed against a name
 * chosen by the layout flag.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamCodigoDigitosConverter;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

@XStreamAlias("infQ")
public class InformacaoQuantidadeCargaCTe {

    @XStreamAlias("cUnid")
    @XStreamConverter(value = XStreamCodigoDigitosConverter.class, ints = {2})
    private TipoUnidadeMedida unidadeMedida;
    @XStreamAlias("tpMed")
    private String descricaoUnidadeMedida;
    @XStreamAlias("qCarga")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidadeCarga;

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
        // The flag chooses which of two names to compare, one for the simplified layout and one
        // for the normal layout. The comparison itself is done in isMedida.
        return isMedida(simplificado ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Same pattern as isPesoBruto, with its own pair of names. A false result only means tpMed did
     * not match.
     */
    public boolean isPesoBaseCalculo(boolean simplificado) {
        return isMedida(simplificado ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
    }

    public boolean isPesoAferido(boolean simplificado) {
        return isMedida(simplificado ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * A null tpMed gives false. Otherwise surrounding spaces are trimmed and case is ignored, so "
     * Abc " matches "ABC", while "Ab c" does not.
     */
    private boolean isMedida(String medida) {
        return descricaoUnidadeMedida != null && descricaoUnidadeMedida.trim().equalsIgnoreCase(medida);
    }

    public String getDescricaoUnidadeMedida() {
        return descricaoUnidadeMedida;
    }
}
