/*
 * A read-only view of the operation's own ICMS, implemented by Icms70NFE and Icms90NFE. Their
 * setters exist only on the classes, so writers need the concrete type.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;

import java.math.BigDecimal;

/** A group that carries the ICMS of the operation itself: base, reduction, rate and value. */
public interface IcmsTributadoNFE {

    ModalidadeBaseIcmsNFE getModalidadeBaseIcms();

    BigDecimal getValorBase();

    BigDecimal getPercentualReducaoBase();

    BigDecimal getAliquota();

    BigDecimal getValor();
}
