/*
 * A read-only view of the ST and FCP ST withheld earlier. IcmsStRepasseNFE answers
 * getValorStRetido from a field with a different name, valorIcmsStRetido.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import java.math.BigDecimal;

/** A group that carries the ICMS ST withheld before (CST 60, CSOSN 500, ICMSST). */
public interface IcmsSTAnteriorNFE {

    BigDecimal getValorBaseStRetido();

    BigDecimal getAliquotaST();

    BigDecimal getValorIcmsSubstituto();

    BigDecimal getValorStRetido();

    BigDecimal getBaseFcpStAnterior();

    BigDecimal getAliquotaFcpStAnterior();

    BigDecimal getValorFcpStAnterior();
}
