/*
 * Reads and deletes the values of a grade. Lookups can be narrowed by a set of value ids, by a
 * list of ids, or by value name, and one method returns an unexecuted three-column USelect for a
 * combo. Each call builds its own conditions and hands them to the inherited helpers or to the
 * select.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GradeValor;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GradeValorCommonDAO extends AbstractDAO<GradeValor> {

	/**
	 * Returns every value of the grade in Ordem order.
	 */
	public List<GradeValor> buscaPorIdGrade(Long idGrade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrade));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * valoresIds narrows the list only when it has elements; when it is null or empty, the result
	 * matches the single-argument overload.
	 */
	public List<GradeValor> buscaPorIdGrade(Long idGrade, Integer[] valoresIds) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrade));
		if (valoresIds != null && valoresIds.length > 0) {
			// The cast passes the Integer array as the condition's value array; without it, the
			// array could be taken as one element, e.g. {4, 7} must become two candidates for
			// CONTIDO_EM.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) valoresIds));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * With a null or empty list no condition is added, so buscarLista runs with no filter at all
	 * instead of returning nothing.
	 */
	public List<GradeValor> buscaPorIds(List<Long> idsProdutoGrade) {
		List<Condicao> condicoes = new ArrayList<>();
		if (!Util.collectionNullOrEmpty(idsProdutoGrade)) {
			// The list is copied into an array of the same size, e.g. three ids become one
			// CONTIDO_EM condition with three candidates.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutoGrade.toArray(new Long[idsProdutoGrade.size()])));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * The grade id and the exact value name must both match.
	 */
	public GradeValor buscarPorIdGradeValor(Long idGrade, String nomeGradeValor) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrade));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomeGradeValor));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes every value of the grade inside the caller's sessao.
	 */
	public void excluiByIdGrade(Sessao sessao, Long idGrade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrade));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Builds the combo select by hand: three columns, the grade filter and one ordering. It is
	 * returned unexecuted, so the caller runs it and owns the resulting Sql.
	 */
	public USelect getUSelectCombo(Long idGrade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrade));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// Conditions are added before the Ordem, following the same order as buscarFafPorPeriodo.
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}
}
