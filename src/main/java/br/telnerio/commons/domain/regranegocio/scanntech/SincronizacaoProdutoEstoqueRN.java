/*
 * Thin business-rule layer over SincronizacaoProdutoEstoqueDAO for SincronizacaoProdutoEstoque
 * records. A record is found by product, filial and localEstoque ids, and all records of a product
 * are removed in one call. Both methods pass their arguments unchanged to the DAO.
 */
package br.telnerio.commons.domain.regranegocio.scanntech;

import br.telnerio.commons.core.sistema.Sessao;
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

	/**
	 * The three ids go to the DAO unchanged and in this order, so swapping filialId and
	 * localEstoqueId at a call site still compiles.
	 */
	public SincronizacaoProdutoEstoque buscar(Long produtoId, Long filialId, Long localEstoqueId) {
		return getDao().buscar(produtoId, filialId, localEstoqueId);
	}

	/**
	 * Takes the id first and the session second, the reverse of
	 * ProdutoCanalVendaScanntechRN.excluirPorIdProduto.
	 */
	public void excluirPorIdProduto(Long id, Sessao sessaoUsuario) {
		getDao().excluirPorIdProduto(id, sessaoUsuario);
	}
}
