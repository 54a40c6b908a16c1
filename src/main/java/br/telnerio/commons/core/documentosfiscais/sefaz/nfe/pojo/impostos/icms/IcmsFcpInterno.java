/*
 * Gives read and write access to the base, rate and value of the FCP on the operation's own ICMS.
 * Icms70NFE and Icms90NFE implement it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import java.math.BigDecimal;

/** A group that carries the Fundo de Combate a Pobreza of the operation itself. */
public interface IcmsFcpInterno {

    BigDecimal getBaseFCPInterno();

    void setBaseFCPInterno(BigDecimal value);

    BigDecimal getAliquotaFCPInterno();

    void setAliquotaFCPInterno(BigDecimal value);

    BigDecimal getValorFCPInterno();

    void setValorFCPInterno(BigDecimal value);
}
