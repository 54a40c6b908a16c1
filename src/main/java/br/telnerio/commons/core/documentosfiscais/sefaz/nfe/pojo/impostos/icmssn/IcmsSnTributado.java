/*
 * Declares the credit rate and credit amount a group exposes; either may be null until set.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import java.math.BigDecimal;

/** A Simples Nacional group that allows the buyer an ICMS credit. */
public interface IcmsSnTributado {

    BigDecimal getPercentualCredito();

    BigDecimal getValorCreditoICMSSN();
}
