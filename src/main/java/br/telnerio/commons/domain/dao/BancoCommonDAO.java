/*
 * Builds Banco lookups for selection lists. Two methods return an unexecuted USelect of three
 * columns with a fixed Ordem for the caller to run. The other two run buscarLista for
 * autocomplete, with an optional text filter and a row limit. The condition lists in the combo
 * builders start empty, so those selects have no filter, and the methods share no state.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class BancoCommonDAO extends AbstractDAO<Banco> {

	public USelect getSelectCombo() {
		List<Condicao> condicoes = new ArrayList<>();
		// The select targets this DAO's own table; columns are added first, then conditions, then
		// the Ordem.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// condicoes is empty at this point, so this loop adds nothing to the select.
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public USelect getSelectComboPorCodigo() {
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

	public List<Banco> getSelectAutocompleteWeb(String filtro, int tamanhoMaximo) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null or empty filtro adds no condition, so the call returns banks up to the limit in
		// the given order; any other filtro keeps only rows whose column contains it.
		if (!Util.stringNullOrEmpty(filtro)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, filtro));
		}
		// tamanhoMaximo is passed to buscarLista as the size limit; for example, 10 gives at most
		// ten banks.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), tamanhoMaximo, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Works like getSelectAutocompleteWeb: a blank filtro means no condition, and any other value
	 * adds one CONTEM condition.
	 */
	public List<Banco> getSelectAutocompletePorCodigoWeb(String filtro, int tamanhoMaximo) {
		List<Condicao> condicoes = new ArrayList<>();
		if (!Util.stringNullOrEmpty(filtro)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, filtro));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), tamanhoMaximo, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
