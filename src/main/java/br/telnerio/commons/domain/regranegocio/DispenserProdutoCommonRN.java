package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.DispenserProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.dispenser.DispenserProduto;

public class DispenserProdutoCommonRN extends AbstractRegraNegocio<DispenserProduto, DispenserProdutoCommonDAO> {

	public DispenserProdutoCommonRN() {
		super(new DispenserProdutoCommonDAO());
	}

	public DispenserProdutoCommonRN(DispenserProdutoCommonDAO dao) {
		super(dao);
	}

	public static DispenserProdutoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DispenserProdutoCommonRN.class);
	}

	public DispenserProduto getPrompt(Sessao sessao) {
		return getDao().getPrompt(sessao);
	}
}
