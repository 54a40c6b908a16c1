package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;

public class InventarioMovimentacaoCommonRN extends AbstractRegraNegocio<InventarioMovimentacao, InventarioMovimentacaoCommonDAO> {

	public InventarioMovimentacaoCommonRN() {
		super(new InventarioMovimentacaoCommonDAO());
	}

	public InventarioMovimentacaoCommonRN(InventarioMovimentacaoCommonDAO dao) {
		super(dao);
	}

	public static InventarioMovimentacaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoCommonRN.class);
	}
}
