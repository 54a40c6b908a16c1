/*
 * Looks up countries: a combo select that is built but not run, and four single-key lookups
 * through the inherited buscarPor, each returning one Pais for a code, name or ISO value.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Pais;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PaisCommonDAO extends AbstractDAO<Pais> {

	/**
	 * The conditions list is never filled, so the loop adds nothing and the select lists every
	 * country in three columns with one order; the caller runs it.
	 */
	public USelect getSelectCombo() {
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

	/**
	 * One condition, equality on the given key; a null argument is passed to the condition
	 * unchanged.
	 */
	public Pais buscarPorCodigoBacen(Integer codigoBacen) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoBacen));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Pais buscarPorNome(String nome) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nome));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Pais buscarPorIsoAlpha2(String isoAlpha2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, isoAlpha2));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Pais buscarPorIsoAlpha3(String isoAlpha3) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, isoAlpha3));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
