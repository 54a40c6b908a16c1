package br.telnerio.commons.domain.regranegocio.scanntech;

import br.telnerio.commons.domain.dao.scanntech.SincronizacaoProdutoEstoqueDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoProdutoEstoque;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class SincronizacaoProdutoEstoqueRN extends AbstractRegraNegocio<SincronizacaoProdutoEstoque, SincronizacaoProdutoEstoqueDAO> {

	public SincronizacaoProdutoEstoqueRN() {
		super(new SincronizacaoProdutoEstoqueDAO());
	}

	public SincronizacaoProdutoEstoqueRN(SincronizacaoProdutoEstoqueDAO dao) {
		super(dao);
	}

	public static SincronizacaoProdutoEstoqueRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SincronizacaoProdutoEstoqueRN.class);
	}
}
