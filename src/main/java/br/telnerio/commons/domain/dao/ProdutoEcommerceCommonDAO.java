/*
 * Queries ProdutoEcommerce rows, the per-branch and per-configuration e-commerce state of a
 * product. Most methods build IGUAL conditions, several skip a filter whose argument is null, and
 * results come from the inherited buscarLista with an Ordem or from buscarPor. Two overloads
 * select products to update: one by an id list, the other by a fixed flag with an optional row
 * limit.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoEcommerceCommonDAO extends AbstractDAO<ProdutoEcommerce> {

	/**
	 * Returns every e-commerce row of idProduto, across branches and configurations, in the Ordem
	 * column's order.
	 */
	public List<ProdutoEcommerce> buscarListaPorProduto(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Both idProduto and idFilial are always added, so neither is optional here.
	 */
	public List<ProdutoEcommerce> buscarListaPorProdutoFilial(Long idProduto, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Each null argument drops its filter. For example, only idFilial given returns every product
	 * of that branch under any configuration.
	 */
	public List<ProdutoEcommerce> buscarListaPorProdutoFilialConfiguracaoEcommerce(Long idProduto, Long idFilial, Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (idConfiguracaoEcommerce != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Both arguments are always added as IGUAL conditions, so a null value is compared rather than
	 * skipped.
	 */
	public List<ProdutoEcommerce> buscarListaPorFilialConfiguacaoEcommerce(Long idFilial, Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Null arguments are skipped, as in buscarListaPorProdutoFilialConfiguracaoEcommerce, but the
	 * result is a single record from buscarPor.
	 */
	public ProdutoEcommerce buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(String codigoEcommerce, Long idFilial, Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		if (codigoEcommerce != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoEcommerce));
		}
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (idConfiguracaoEcommerce != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Lists all rows of one configuration, in the Ordem column's order.
	 */
	public List<ProdutoEcommerce> buscarListaPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Calling either overload with a literal null as the third argument does not compile, because
	 * List<Long> and Integer both accept null and neither is more specific.
	 */
	public List<ProdutoEcommerce> buscarListaProdutoEcommerceParaAtualizar(Long idConfiguracaoEcommerce, Long idFilial, List<Long> limite) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idConfiguracaoEcommerce != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		}
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		// limite here is a list of ids. When it has entries, CONTIDO_EM keeps only those rows, and
		// a null or empty list adds no filter.
		if (!Util.collectionNullOrEmpty(limite)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, limite.toArray(new Long[limite.size()])));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * This overload treats limite as a row cap, and it always adds the SIM flag condition, which
	 * the List overload does not.
	 */
	public List<ProdutoEcommerce> buscarListaProdutoEcommerceParaAtualizar(Long idConfiguracaoEcommerce, Long idFilial, Integer limite) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idConfiguracaoEcommerce != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		}
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		// The flag condition uses EnumSimNao.SIM's id as an int and is added whatever the other
		// arguments are.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		Condicao[] filtro = condicoes.toArray(new Condicao[condicoes.size()]);
		// A null, zero or negative limite returns all matching rows. A positive value such as 50
		// calls the buscarLista variant that also receives 50, with the same ordering and filter.
		return limite == null || limite <= 0 ? buscarLista(new Ordem(XorStringDecoderB.decode("")), filtro)
				: buscarLista(new Ordem(XorStringDecoderB.decode("")), limite, filtro);
	}
}
