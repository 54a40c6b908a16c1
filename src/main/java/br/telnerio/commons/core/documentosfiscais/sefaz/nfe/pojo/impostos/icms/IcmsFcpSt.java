/*
 * Declares only setters; the matching getters come from IcmsSTAnteriorNFE, which IcmsStRepasseNFE
 * implements alongside this interface.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import java.math.BigDecimal;

/** A group that carries the Fundo de Combate a Pobreza withheld before by substitution. */
public interface IcmsFcpSt {

    void setBaseFcpStAnterior(BigDecimal value);

    void setAliquotaFcpStAnterior(BigDecimal value);

    void setValorFcpStAnterior(BigDecimal value);
}
