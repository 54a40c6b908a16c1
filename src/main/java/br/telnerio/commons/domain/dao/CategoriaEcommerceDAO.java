/*
 * Reads the CategoriaEcommerce links of a produto: the ordered list for one product, or the single
 * row that matches both a product and a grupo id.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.CategoriaEcommerce;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CategoriaEcommerceDAO extends AbstractDAO<CategoriaEcommerce> {

	public List<CategoriaEcommerce> buscarListaCategoriaPorProduto(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Both equality conditions apply together, and buscarPor returns the one object that matches
	 * the pair.
	 */
	public CategoriaEcommerce buscarPorIdProdutoIdCategoria(Long idProduto, Long idGrupoShop) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoShop));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
