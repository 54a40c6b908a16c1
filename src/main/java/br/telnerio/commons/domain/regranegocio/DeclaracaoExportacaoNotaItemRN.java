/*
 * Business rules for the items of an export declaration's invoices, over
 * DeclaracaoExportacaoNotaItemDAO. It adds only a lookup of items by invoice id, which is
 * forwarded to the DAO. Instances come from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.DeclaracaoExportacaoNotaItemDAO;
import br.telnerio.commons.domain.pojo.fiscal.DeclaracaoExportacaoNotaItem;

import java.util.List;

public class DeclaracaoExportacaoNotaItemRN extends AbstractRegraNegocio<DeclaracaoExportacaoNotaItem, DeclaracaoExportacaoNotaItemDAO> {

	public DeclaracaoExportacaoNotaItemRN() {
		super(new DeclaracaoExportacaoNotaItemDAO());
	}

	public DeclaracaoExportacaoNotaItemRN(DeclaracaoExportacaoNotaItemDAO dao) {
		super(dao);
	}

	public static DeclaracaoExportacaoNotaItemRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DeclaracaoExportacaoNotaItemRN.class);
	}

	public List<DeclaracaoExportacaoNotaItem> buscarListaPorNotaFiscal(Long id) {
		return getDao().buscarListaPorNotaFiscal(id);
	}
}
