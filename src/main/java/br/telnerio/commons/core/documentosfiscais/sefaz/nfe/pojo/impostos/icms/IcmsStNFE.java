/*
 * Exposes a group's ST block. The ST base settings and values can only be read, while the three
 * FCP ST values can also be written. The one default method decides from getValorST alone whether
 * the group's ST counts toward the note's total.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;

import java.math.BigDecimal;

/** A group that carries the ICMS due by substitution (ST) and its Fundo de Combate a Pobreza. */
public interface IcmsStNFE {

    ModalidadeDeterminacaoBcIcmsSt getModalidadeBaseST();

    BigDecimal getPercentualMargemValorAdicionado();

    BigDecimal getPercentualReducaoBaseST();

    BigDecimal getValorBaseST();

    BigDecimal getAliquotaST();

    BigDecimal getValorST();

    BigDecimal getBaseFcpSt();

    void setBaseFcpSt(BigDecimal value);

    BigDecimal getPercentualFcpSt();

    void setPercentualFcpSt(BigDecimal value);

    BigDecimal getValorFcpSt();

    void setValorFcpSt(BigDecimal value);

    /** The ST of the group is added to the note's total only when the group carries a value. */
    default boolean isIcmsStCompoeTotalNFe() {
        // Null and zero both give false, so 0.00 excludes the group. Because signum is used
        // instead of equals, 0 and 0.00 behave the same, and a negative value gives true.
        return getValorST() != null && getValorST().signum() != 0;
    }
}
