package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoContagemCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;

public class InventarioMovimentacaoContagemCommonRN extends AbstractRegraNegocio<InventarioMovimentacaoContagem, InventarioMovimentacaoContagemCommonDAO> {

	public InventarioMovimentacaoContagemCommonRN() {
		super(new InventarioMovimentacaoContagemCommonDAO());
	}

	public InventarioMovimentacaoContagemCommonRN(InventarioMovimentacaoContagemCommonDAO dao) {
		super(dao);
	}

	public static InventarioMovimentacaoContagemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoContagemCommonRN.class);
	}
}
