/*
 * Finds one accounting period by system, year and month through the inherited buscarPor, leaving
 * out any key passed as null.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.PeriodoContabil;
import br.telnerio.commons.domain.pojo.enuns.contabil.ModuloSistemaPeriodoContabil;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PeriodoContabilCommonDAO extends AbstractDAO<PeriodoContabil> {

	public PeriodoContabil buscaPorSistemaAnoMes(ModuloSistemaPeriodoContabil sistema, String ano, String mes) {
		List<Condicao> condicoes = new ArrayList<>();
		if (sistema != null) {
			// The system is compared by its id.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sistema.getId()));
		}
		if (ano != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ano));
		}
		if (mes != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mes));
		}
		// With all three null there is no condition, and buscarPor decides which single row it
		// returns.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
