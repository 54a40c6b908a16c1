/*
 * Data access for SEF tax assessments: finds one by branch and month, or tells whether any exists
 * at all.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoSef;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostoSefDAO extends AbstractDAO<ApuracaoImpostoSef> {

	public ApuracaoImpostoSef buscaApuracaoPorPeriodo(LocalDate anoMes, Long idFilial) {
		// The date is moved to the first of the month, so any date in that month finds the same
		// record. A null anoMes throws NullPointerException.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, anoMes.withDayOfMonth(1)), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
	}

	public boolean possuiApuracao() {
		// No branch or period is passed, so the answer is not limited to one branch or month.
		return possuiRegistros();
	}
}
