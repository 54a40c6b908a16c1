/*
 * Rule class for SystaxProdutoXml records with no rules of its own: it pairs the entity with its
 * DAO, and callers get the pooled instance through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.SystaxProdutoXmlCommonDAO;
import br.telnerio.commons.domain.pojo.systax.SystaxProdutoXml;

public class SystaxProdutoXmlCommonRN extends AbstractRegraNegocio<SystaxProdutoXml, SystaxProdutoXmlCommonDAO> {

	public SystaxProdutoXmlCommonRN() {
		super(new SystaxProdutoXmlCommonDAO());
	}

	public SystaxProdutoXmlCommonRN(SystaxProdutoXmlCommonDAO dao) {
		super(dao);
	}

	public static SystaxProdutoXmlCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SystaxProdutoXmlCommonRN.class);
	}
}
