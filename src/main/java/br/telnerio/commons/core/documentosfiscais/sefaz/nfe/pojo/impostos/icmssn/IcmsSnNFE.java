/*
 * Declares the two values every Simples Nacional ICMS group exposes, origin and CSOSN, so callers
 * can read any group through one type.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

/** One group of the item's ICMS (ICMSSN101 ... ICMSSN900) of a company in the Simples Nacional. */
public interface IcmsSnNFE {

    OrigemProduto getOrigem();

    CstSNICMS getSituacaoTributariaSN();
}
