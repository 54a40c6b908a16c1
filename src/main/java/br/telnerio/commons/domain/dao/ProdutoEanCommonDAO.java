/*
 * Reads, checks and deletes ProdutoEan barcode rows. Lookups go by barcode, by product and
 * barcode, or by product and variation number. There is a count-based existence check and a delete
 * of all barcodes of a product in the caller's Sessao. Every filter is an IGUAL condition handed
 * to an inherited AbstractDAO method.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ProdutoEan;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoEanCommonDAO extends AbstractDAO<ProdutoEan> {

	/**
	 * Takes idProduto first and ean second, and matches both through buscarPor.
	 */
	public ProdutoEan buscarPorEanProduto(Long idProduto, String ean) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ean));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Matches on ean alone. buscarPor returns a single ProdutoEan even when several products might
	 * share the code.
	 */
	public ProdutoEan buscarPorEan(String ean) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ean));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * variacao is an int and is boxed for the condition, so it is never null, unlike idProduto.
	 */
	public ProdutoEan buscarPorVariacao(Long idProduto, int variacao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, variacao));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns every barcode row of idProduto in the Ordem column's order.
	 */
	public List<ProdutoEan> buscarListaPossuiVariacao(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Asks for a count through getQuantidadeRegistros instead of loading rows. Any count above
	 * zero, such as 1 or 3, gives true.
	 */
	public boolean isExisteEan(Long key, String ean) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, key));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ean));
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/**
	 * Uses the same pair of key and barcode as isExisteEan, but loads the matching row instead of
	 * counting.
	 */
	public ProdutoEan getProdutoEanExistente(Long id, String ean) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ean));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes all barcode rows of idProduto in one excluir call, using the caller's Sessao.
	 */
	public void excluirPorProduto(Sessao sessao, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Lists the barcode rows of idProduto in the Ordem column's order for e-commerce sync. The
	 * filter is a single IGUAL on the product id.
	 */
	public List<ProdutoEan> buscaListaProdutoEanSincronizarEcommerce(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
