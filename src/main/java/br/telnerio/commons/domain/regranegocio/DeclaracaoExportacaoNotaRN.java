/*
 * Business rules linking export declarations to invoices, over DeclaracaoExportacaoNotaDAO. Beyond
 * the inherited operations, it lists the records of one declaration by its id, forwarded unchanged
 * to the DAO. Instances are taken from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.DeclaracaoExportacaoNotaDAO;
import br.telnerio.commons.domain.pojo.fiscal.DeclaracaoExportacaoNota;

import java.util.List;

public class DeclaracaoExportacaoNotaRN extends AbstractRegraNegocio<DeclaracaoExportacaoNota, DeclaracaoExportacaoNotaDAO> {

	public DeclaracaoExportacaoNotaRN() {
		super(new DeclaracaoExportacaoNotaDAO());
	}

	public DeclaracaoExportacaoNotaRN(DeclaracaoExportacaoNotaDAO dao) {
		super(dao);
	}

	public static DeclaracaoExportacaoNotaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DeclaracaoExportacaoNotaRN.class);
	}

	public List<DeclaracaoExportacaoNota> buscarListaPorDeclaracao(Long bindingId) {
		return getDao().buscarListaPorDeclaracao(bindingId);
	}
}
