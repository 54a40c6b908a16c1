/*
 * Business-rule class for Precificacao with no rules of its own. All behaviour comes from
 * AbstractRegraNegocio over PrecificacaoCommonDAO, and getInstance returns the shared copy from
 * PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.PrecificacaoCommonDAO;
import br.telnerio.commons.domain.pojo.Precificacao;

public class PrecificacaoCommonRN extends AbstractRegraNegocio<Precificacao, PrecificacaoCommonDAO> {

	public PrecificacaoCommonRN() {
		super(new PrecificacaoCommonDAO());
	}

	public PrecificacaoCommonRN(PrecificacaoCommonDAO dao) {
		super(dao);
	}

	public static PrecificacaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PrecificacaoCommonRN.class);
	}
}
