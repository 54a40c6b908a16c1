/*
 * Reads and deletes ProdutoEcommerceAnuncio listings. They are looked up by e-commerce product, by
 * product with or without a configuration, by listing code with or without a configuration, and by
 * product with family name. List methods use buscarLista with an Ordem. Single-record methods use
 * buscarPor. The delete goes through excluir with the caller's Sessao.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoEcommerceAnuncioDAO extends AbstractDAO<ProdutoEcommerceAnuncio> {

	/**
	 * Lists the listings of one e-commerce product in the Ordem column's order.
	 */
	public List<ProdutoEcommerceAnuncio> buscaListaPorIdProdutoEcommerce(Long idProdutoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoEcommerce));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * idProduto fills the first condition and idConfiguracaoEcommerce the second. Both must match,
	 * and the result can hold several listings.
	 */
	public List<ProdutoEcommerceAnuncio> buscaListaPorIdProdutoIdConfiguracaoEcommerce(Long idProduto, Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Matches on the listing code alone, so the same code under different configurations comes
	 * back as several rows.
	 */
	public List<ProdutoEcommerceAnuncio> buscaListaPorCodigoAnuncio(String codigAnuncio) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigAnuncio));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Despite returning through buscarPor, this takes the code and the configuration and yields
	 * one ProdutoEcommerceAnuncio, not a list.
	 */
	public ProdutoEcommerceAnuncio buscaListaPorCodigoAnuncioConfiguracaoEcommerce(String codigAnuncio, Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigAnuncio));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Lists the listings of idProduto in the Ordem column's order.
	 */
	public List<ProdutoEcommerceAnuncio> buscarListaPorIdProduto(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes every listing of idProdutoEcommerce in one excluir call, using the caller's Sessao.
	 */
	public void excluirPorIdProdutoEcommerce(Sessao sessao, Long idProdutoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoEcommerce));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Builds the same single IGUAL condition on idProduto and the same kind of ordered buscarLista
	 * call as buscarListaPorIdProduto.
	 */
	public List<ProdutoEcommerceAnuncio> buscaListaPorIdProduto(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Requires both idProduto and nomeFamilia to match, and returns one listing through buscarPor.
	 */
	public ProdutoEcommerceAnuncio buscarPorNomeFamilia(Long idProduto, String nomeFamilia) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomeFamilia));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
