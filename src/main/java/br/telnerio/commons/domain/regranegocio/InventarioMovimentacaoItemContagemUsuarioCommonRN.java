package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemUsuarioCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;

public class InventarioMovimentacaoItemContagemUsuarioCommonRN extends AbstractRegraNegocio<InventarioMovimentacaoItemContagemUsuario, InventarioMovimentacaoItemContagemUsuarioCommonDAO> {

	public InventarioMovimentacaoItemContagemUsuarioCommonRN() {
		super(new InventarioMovimentacaoItemContagemUsuarioCommonDAO());
	}

	public InventarioMovimentacaoItemContagemUsuarioCommonRN(InventarioMovimentacaoItemContagemUsuarioCommonDAO dao) {
		super(dao);
	}

	public static InventarioMovimentacaoItemContagemUsuarioCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemUsuarioCommonRN.class);
	}
}
