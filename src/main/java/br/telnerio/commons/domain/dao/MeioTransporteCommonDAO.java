/*
 * Provides vehicle combos and lookups. getSelectCombo and getSelectComboPorTipoVeiculo return
 * unexecuted three-column selects, the second filtered by vehicle type. buscarPorPlaca and
 * getComboWeb load entities through the inherited helpers.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoVeiculo;
import br.telnerio.commons.domain.pojo.vendas.MeioTransporte;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MeioTransporteCommonDAO extends AbstractDAO<MeioTransporte> {

	public USelect getSelectCombo() {
		// No conditions are added, so this combo covers every vehicle.
		List<Condicao> condicoes = new ArrayList<>();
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

	public USelect getSelectComboPorTipoVeiculo(TipoVeiculo tipoVeiculo) {
		List<Condicao> condicoes = new ArrayList<>();
		// tipoVeiculo must not be null because getId() is called on it. The select keeps only
		// vehicles of that type.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoVeiculo.getId()));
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

	public MeioTransporte buscarPorPlaca(String placa) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, placa));
		// The plate is matched with IGUAL against the given text, and buscarPor yields a single
		// vehicle.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<MeioTransporte> getComboWeb(TipoVeiculo tipoVeiculo) {
		List<Condicao> condicoes = new ArrayList<>();
		// Uses the same type filter as getSelectComboPorTipoVeiculo but returns loaded entities
		// sorted by the Ordem column, not a select.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoVeiculo.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
