/*
 * Reads and deletes the ProdutoAtributoCategoriaMercadoLivre rows of a product. getTabela is
 * overridden, so every inherited query and delete in this DAO runs against the fixed table name
 * returned there.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ProdutoAtributoCategoriaMercadoLivre;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoAtributoCategoriaMercadoLivreCommonDAO extends AbstractDAO<ProdutoAtributoCategoriaMercadoLivre> {

	/** A tabela de que o ProdutoDAO exclui os atributos do produto. */
	@Override
	public String getTabela() {
		// The returned name replaces the one AbstractDAO would supply, for every method of this
		// class.
		return "produtoatributocategoriaml";
	}

	/**
	 * Lists the attribute rows of idProduto, in the Ordem column's order.
	 */
	public List<ProdutoAtributoCategoriaMercadoLivre> buscarListaPorIdProduto(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Removes every attribute row of idProduto in one excluir call, using the caller's Sessao.
	 */
	public void excluirPorIdProduto(Sessao sessao, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
