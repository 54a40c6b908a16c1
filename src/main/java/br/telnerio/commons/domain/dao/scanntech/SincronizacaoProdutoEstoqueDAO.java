/*
 * Tracks stock synchronization rows keyed by product, branch and stock location. buscar finds the
 * single row for a combination, and excluirPorIdProduto drops all rows of a product.
 */
package br.telnerio.commons.domain.dao.scanntech;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoProdutoEstoque;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SincronizacaoProdutoEstoqueDAO extends AbstractDAO<SincronizacaoProdutoEstoque> {

	public SincronizacaoProdutoEstoque buscar(Long produtoId, Long filialId, Long localEstoqueId) {
		List<Condicao> condicoes = new ArrayList<>();
		if (produtoId != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produtoId));
		}
		if (filialId != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filialId));
		}
		// A null stock location is not a wildcard: it becomes an IS_NULL test. So buscar(p, f,
		// null) matches only the row without a location, while null product or branch ids simply
		// drop their filters.
		if (localEstoqueId != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, localEstoqueId));
		} else {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * The session is the second parameter of this method, while excluir receives it as its first
	 * argument.
	 */
	public void excluirPorIdProduto(Long id, Sessao sessaoUsuario) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessaoUsuario, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
