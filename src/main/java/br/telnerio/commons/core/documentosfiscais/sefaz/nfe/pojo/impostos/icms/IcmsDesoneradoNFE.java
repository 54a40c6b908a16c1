/*
 * Lets callers read and write a group's relief amount, its reason and the indDeduzDeson flag
 * without knowing the concrete class. Both Icms70NFE and Icms90NFE implement it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;

import java.math.BigDecimal;

/** A group that may carry an ICMS relief (desoneração) and its reason. */
public interface IcmsDesoneradoNFE {

    MotivoDesoneracaoIcms getMotivoDesoneracao();

    void setMotivoDesoneracao(MotivoDesoneracaoIcms value);

    BigDecimal getValorIcmsDesonerado();

    void setValorIcmsDesonerado(BigDecimal value);

    EnumSimNao getDesoneracaoDeduzida();

    void setDesoneracaoDeduzida(EnumSimNao value);
}
