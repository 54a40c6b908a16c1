/*
 * Thin business-rule layer over SincronizacaoProdutoPrecoDAO for SincronizacaoProdutoPreco
 * records. A record is found by product, filial and pautaPreco ids, and all records of a product
 * are removed in one call. Both methods pass their arguments unchanged to the DAO.
 */
package br.telnerio.commons.domain.regranegocio.scanntech;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.scanntech.SincronizacaoProdutoPrecoDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoProdutoPreco;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class SincronizacaoProdutoPrecoRN extends AbstractRegraNegocio<SincronizacaoProdutoPreco, SincronizacaoProdutoPrecoDAO> {

	public SincronizacaoProdutoPrecoRN() {
		super(new SincronizacaoProdutoPrecoDAO());
	}

	public SincronizacaoProdutoPrecoRN(SincronizacaoProdutoPrecoDAO dao) {
		super(dao);
	}

	public static SincronizacaoProdutoPrecoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SincronizacaoProdutoPrecoRN.class);
	}

	/**
	 * The three Long ids go straight to the DAO in this order, so swapping filialId and
	 * pautaPrecoId at a call site still compiles.
	 */
	public SincronizacaoProdutoPreco buscar(Long produtoId, Long filialId, Long pautaPrecoId) {
		return getDao().buscar(produtoId, filialId, pautaPrecoId);
	}

	/**
	 * Takes the id first and the session second, the reverse of
	 * ProdutoCanalVendaScanntechRN.excluirPorIdProduto.
	 */
	public void excluirPorIdProduto(Long id, Sessao sessaoUsuario) {
		getDao().excluirPorIdProduto(id, sessaoUsuario);
	}
}
