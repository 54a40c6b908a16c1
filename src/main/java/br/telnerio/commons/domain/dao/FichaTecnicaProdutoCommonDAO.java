/*
 * Reads the technical sheets of products. It builds a three-column combo select, lists and single
 * lookups by product, insumo, variation and branch, and existence checks through
 * getQuantidadeRegistros. Some finders add a condition only for the arguments given, so fewer
 * arguments widen the match. Others always compare their arguments, even null ones.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaProdutoCommonDAO extends AbstractDAO<FichaTecnicaProduto> {

	/**
	 * The one condition on idProduto is added even when null, then copied into the select. The
	 * select is returned unexecuted, in one fixed ordering.
	 */
	public USelect getSelectComboInsumosFichaTecnicaProduto(Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	/**
	 * Both ids are always compared, even when null, and the matches come back in a fixed order.
	 */
	public List<FichaTecnicaProduto> buscaListaPorProdutoEInsumo(Long idProdutoPai, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoPai));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Insumos da ficha tecnica do produto na ordem de variacao informada (0 ou nula: a ficha sem variacao) e na filial
	 * (nula: a ficha de todas as filiais); so os ativos quando pedido.
	 */
	public List<FichaTecnicaProduto> buscarListaPorIdProduto(Long idProduto, Integer ordemVariacao, Long idFilial, boolean ativo) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		// This is the only condition always present, so a call with every other argument null
		// still filters on variation 0.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ordemVariacao != null ? ordemVariacao : 0));
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		// ativo false means no filter at all, not a filter for inactive rows.
		if (ativo) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Each null argument drops its condition; with all three null, buscarPor receives an empty
	 * array.
	 */
	public FichaTecnicaProduto buscaFichaProdutoPai(Long id, Long idParent, Long filial) {
		List<Condicao> condicoes = new ArrayList<>();
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		if (idParent != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idParent));
		}
		if (filial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Both product and branch are always compared, including null values.
	 */
	public FichaTecnicaProduto buscarFichaPorProduto(Long idProduto, Long filial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Example: idProduto 10 with [4, 7] is true only when at least one row of 10 has 4 or 7 in the
	 * listed column. A null or empty list drops the IN condition and reduces the check to whether
	 * product 10 has any row.
	 */
	public boolean isProdutoPossuiPaiNaListaDeInsumos(Long idProduto, List<Long> listaDeInsumos) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		if (!Util.collectionNullOrEmpty(listaDeInsumos)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaDeInsumos.toArray(new Long[listaDeInsumos.size()])));
		}
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/**
	 * Same shape as isProdutoPossuiPaiNaListaDeInsumos: an equality on idProduto plus an optional
	 * IN, answered by a count above zero.
	 */
	public boolean isProdutoPossuiFilhoNaListaDeInsumos(Long idProduto, List<Long> listaDeProdutos) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		if (!Util.collectionNullOrEmpty(listaDeProdutos)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaDeProdutos.toArray(new Long[listaDeProdutos.size()])));
		}
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/**
	 * Counts the product's rows; any count above zero gives true.
	 */
	public boolean produtoPossuiFichaTecnica(Long idProduto) {
		return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto)) > 0;
	}
}
