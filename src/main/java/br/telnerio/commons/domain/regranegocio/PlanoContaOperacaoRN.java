/*
 * Business-rule class for PlanoContaOperacao records. Both finders pass straight to
 * PlanoContaOperacaoDAO: one returns the single record for a branch and TipoOperacao, the other
 * returns every record of a branch.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.PlanoContaOperacaoDAO;
import br.telnerio.commons.domain.pojo.contabil.PlanoContaOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.util.List;

public class PlanoContaOperacaoRN extends AbstractRegraNegocio<PlanoContaOperacao, PlanoContaOperacaoDAO> {

	public PlanoContaOperacaoRN() {
		super(new PlanoContaOperacaoDAO());
	}

	public PlanoContaOperacaoRN(PlanoContaOperacaoDAO dao) {
		super(dao);
	}

	public static PlanoContaOperacaoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PlanoContaOperacaoRN.class);
	}

	public PlanoContaOperacao getPlanoContaPorTipo(Long idFilial, TipoOperacao tipo) {
		return getDao().getPlanoContaPorTipo(idFilial, tipo);
	}

	public List<PlanoContaOperacao> buscarListaPorFilial(Long idFilial) {
		return getDao().buscarListaPorFilial(idFilial);
	}
}
