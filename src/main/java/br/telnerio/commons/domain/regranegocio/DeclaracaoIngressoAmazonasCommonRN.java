/*
 * Business rules for DeclaracaoIngressoAmazonas records, adding nothing beyond the inherited
 * operations over DeclaracaoIngressoAmazonasCommonDAO. getInstance returns the instance held by
 * PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.DeclaracaoIngressoAmazonasCommonDAO;
import br.telnerio.commons.domain.pojo.dia.DeclaracaoIngressoAmazonas;

public class DeclaracaoIngressoAmazonasCommonRN extends AbstractRegraNegocio<DeclaracaoIngressoAmazonas, DeclaracaoIngressoAmazonasCommonDAO> {

	public DeclaracaoIngressoAmazonasCommonRN() {
		super(new DeclaracaoIngressoAmazonasCommonDAO());
	}

	public DeclaracaoIngressoAmazonasCommonRN(DeclaracaoIngressoAmazonasCommonDAO dao) {
		super(dao);
	}

	public static DeclaracaoIngressoAmazonasCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DeclaracaoIngressoAmazonasCommonRN.class);
	}
}
