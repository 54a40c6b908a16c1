/*
 * Serves the image rows of products. It lists them by product, by product and type, by product and
 * variation code, by a set of products or by type alone, deletes them by product or by product and
 * type, and checks whether an image of a type exists. Most methods build equality conditions and
 * hand them to the inherited buscarLista, excluir or getQuantidadeRegistros helpers.
 * buscarImagensShop instead builds a USelect by hand and reads one string column. Image types are
 * always compared through TipoProdutoImagem.getId(), so a null type fails before any query runs.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoImagemCommonDAO extends AbstractDAO<ProdutoImagem> {

	public List<ProdutoImagem> buscarListaPorIdProduto(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// The rows come back sorted by a fixed Ordem column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorProduto(Sessao sessao, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// Removes every image of the product, whatever its type.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorProdutoTipo(Sessao sessao, Long idProduto, TipoProdutoImagem tipo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// Narrower than excluirPorProduto: only the rows with both this product and this type are
		// removed.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ProdutoImagem> buscarImagensEcommerce(Long idProduto, TipoProdutoImagem tipo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		// No Ordem is given here, so the rows keep the order that buscarLista uses without one.
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ProdutoImagem> buscarImagensEcommerceProdutoCodigoVariacao(Long idProduto, int codigoVariacao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// codigoVariacao is a primitive int, so this condition is always present and can never be
		// null.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoVariacao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ProdutoImagem> buscarImagensSyncShop(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// Same filter and sort shape as buscarListaPorIdProduto, kept as its own entry point.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<String> buscarImagensShop(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// The select is built by hand because only one column is wanted, and it is returned as
		// plain strings instead of ProdutoImagem objects.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		List<String> lista = new ArrayList<>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Each row's first column is copied as a string. A product with no rows gives an empty
		// list.
		while (sql.next()) {
			lista.add(sql.getString(1));
		}
		// The Sql is closed only after every row is in the list, so the returned list does not
		// depend on the open result.
		sql.close();
		return lista;
	}

	public boolean isTipoProdutoImagem(Long idproduto, TipoProdutoImagem tipoProdutoImagem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idproduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoProdutoImagem.getId()));
		// True when at least one row of this product has this type.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public List<ProdutoImagem> buscarImagensPorIdsProdutos(List<Long> idProdutos, TipoProdutoImagem tipoImagem) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null or empty id list adds no membership condition, so the query then returns the
		// images of the given type for every product rather than none.
		if (!Util.collectionNullOrEmpty(idProdutos)) {
			// The ids go in as a Long array for the CONTIDO_EM test. For ids 3 and 7, only the
			// rows of products 3 and 7 with the type match.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idProdutos.toArray(new Long[idProdutos.size()])));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoImagem.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ProdutoImagem> buscarImagensPorTipoProduto(TipoProdutoImagem tipoImagem) {
		List<Condicao> condicoes = new ArrayList<>();
		// Filters on the type alone, across all products.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoImagem.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ProdutoImagem> buscaListaIdProdutoIdControleEcommerce(Long idproduto, String identcontrole) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idproduto));
		// identcontrole is added without a null check, unlike the optional filters elsewhere in
		// these classes.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identcontrole));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
