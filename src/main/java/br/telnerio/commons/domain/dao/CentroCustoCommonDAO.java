/*
 * Queries CentroCusto rows by code and empresa, by parent, by level, and by flag and type. Results
 * come back as pojos through buscarPor and buscarLista, or as an unexecuted USelect for selection
 * lists. The combo variants apply the same two filters as buscarLista(true), an EnumSimNao.NAO
 * flag and TipoCentroCusto.ANALITICO, so only rows of that type appear. Each method builds its own
 * condition list, and none keeps state.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.enuns.TipoCentroCusto;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CentroCustoCommonDAO extends AbstractDAO<CentroCusto> {

	/**
	 * Both code and empresa must match, so a code is looked up inside one empresa and buscarPor
	 * returns a single CentroCusto.
	 */
	public CentroCusto buscaCentroCusto(String codigo, Long idEmpresa) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns the rows whose parent column equals idPai, in the fixed Ordem.
	 */
	public List<CentroCusto> buscaCentroCustoPorPai(Long idPai) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPai));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Centros de custo da empresa que estao no nivel informado.
	 */
	public List<CentroCusto> buscaCentroCustoPorNivel(int nivel, Long idEmpresa) {
		List<Condicao> condicoes = new ArrayList<>();
		// nivel is autoboxed for the condition and compared for equality together with the empresa
		// id.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nivel));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public USelect getSelectComboSemPais() {
		List<Condicao> condicoes = new ArrayList<>();
		// sem os pais: só os centros analíticos ativos, como buscarLista(true)
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId()));
		// Same two conditions as buscarLista(true), so changing one of them here without changing
		// the other breaks the match between combo and list.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoCentroCusto.ANALITICO.getId()));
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
	 * Returns loaded pojos instead of a USelect, with the same filters and ordering as
	 * getSelectComboSemPais.
	 */
	public List<CentroCusto> getComboSemPaisWeb() {
		List<Condicao> condicoes = new ArrayList<>();
		// sem os pais: só os centros analíticos ativos, como buscarLista(true)
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoCentroCusto.ANALITICO.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Centros de custo ativos, so os analiticos quando pedido. */
	public List<CentroCusto> buscarLista(boolean somenteAnaliticos) {
		List<Condicao> condicoes = new ArrayList<>();
		// This condition is applied whatever somenteAnaliticos is.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId()));
		// With somenteAnaliticos false, rows of every TipoCentroCusto are included; true gives the
		// same rows as getComboSemPaisWeb.
		if (somenteAnaliticos) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoCentroCusto.ANALITICO.getId()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
