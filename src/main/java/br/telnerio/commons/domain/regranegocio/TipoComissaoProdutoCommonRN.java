/*
 * Rule class for the products attached to a commission type: it deletes all of a type's products
 * through the DAO and inserts a new list under a given type id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.TipoComissaoProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoProduto;

import java.util.List;

public class TipoComissaoProdutoCommonRN extends
		AbstractRegraNegocio<TipoComissaoProduto, TipoComissaoProdutoCommonDAO> {

	public TipoComissaoProdutoCommonRN() {
		super(new TipoComissaoProdutoCommonDAO());
	}

	public TipoComissaoProdutoCommonRN(TipoComissaoProdutoCommonDAO dao) {
		super(dao);
	}

	public void excluirProdutosPorTipoComissao(Sessao sessao, Long idTipoComissao) {
		getDao().excluirProdutosPorTipoComissao(sessao, idTipoComissao);
	}

	public void gravarProdutos(Sessao sessao, Long idTipoComissao, List<TipoComissaoProduto> produtos) throws UnicoMensagemUsuarioException {
		// A null list does nothing. Each product is stamped with the type id and included one by
		// one, so a failure midway propagates and the earlier inclusions are not undone here.
		if (produtos != null) {
			for (TipoComissaoProduto produto : produtos) {
				produto.setIdTipoComissao(idTipoComissao);
				incluir(produto, sessao);
			}
		}
	}

	public static TipoComissaoProdutoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoProdutoCommonRN.class);
	}
}
