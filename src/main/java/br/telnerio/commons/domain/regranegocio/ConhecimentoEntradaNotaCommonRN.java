/*
 * Business rules for the notes tied to a conhecimento, with each method passing straight through
 * to ConhecimentoEntradaNotaCommonDAO; getInstance fetches the pooled instance from
 * PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ConhecimentoEntradaNotaCommonDAO;
import br.telnerio.commons.domain.pojo.ConhecimentoEntradaNota;

public class ConhecimentoEntradaNotaCommonRN extends AbstractRegraNegocio<ConhecimentoEntradaNota, ConhecimentoEntradaNotaCommonDAO> {

	public ConhecimentoEntradaNotaCommonRN() {
		super(new ConhecimentoEntradaNotaCommonDAO());
	}
	
	public ConhecimentoEntradaNotaCommonRN(ConhecimentoEntradaNotaCommonDAO dao) {
		super(dao);
	}

	public void excluirPorIdConhecimento(Sessao sessao, Long id) {
		getDao().excluirPorIdConhecimento(sessao,id);
	}
	
	/**
	 * Takes only the session, so the DAO alone decides which rows are filled and from what.
	 */
	public void popularPorNotasRelacionadas(Sessao sessao) {
		getDao().popularPorNotasRelacionadas(sessao);
	}
	
	public static ConhecimentoEntradaNotaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(
				ConhecimentoEntradaNotaCommonRN.class);
	}
}
