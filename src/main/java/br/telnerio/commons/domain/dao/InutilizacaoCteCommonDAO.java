/*
 * Answers whether a CT-e number is covered by a recorded inutilização, and lists inutilizações in
 * a date window. Each null argument adds no condition, so fewer arguments widen the search.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class InutilizacaoCteCommonDAO extends AbstractDAO<InutilizacaoCte> {

	public boolean isCTeInutilizado(String valor1, Long idFilial, String serie) {
		List<Condicao> condicoes = new ArrayList<>();
		if (valor1 != null) {
			// Blank or non-digit text returns false without a query, so "12a" and "  " both give
			// false. A digit string too long for a long makes Long.valueOf throw.
			if (valor1.trim().isEmpty() || !valor1.trim().chars().allMatch(Character::isDigit)) {
				return false;
			}
			Long numero = Long.valueOf(valor1.trim());
			// The number is bounded from both sides: a row matches when one stored value is at
			// most the number and another is at least it.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, numero));
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, numero));
		}
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (serie != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
		}
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public List<InutilizacaoCte> buscarNumeracoesInutilizadasPorPeriodo(LocalDate dataInicial, LocalDate dataFinal, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		if (dataInicial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			// gravada com data e hora: o ultimo dia vale inteiro
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal.atTime(LocalTime.MAX)));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
