/*
 * Holds the read-only core that every regular ICMS group here shares: origin and CST, with no
 * setters declared.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

/** One group of the item's ICMS (ICMS00 ... ICMS90, ICMSST) of a company outside the Simples Nacional. */
public interface IcmsNFE {

    OrigemProduto getOrigem();

    CstICMS getSituacaoTributaria();
}
