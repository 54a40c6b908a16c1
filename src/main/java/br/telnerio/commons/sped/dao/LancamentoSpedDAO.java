/*
 * Finds SPED entries by record type, period and company, either for one branch or across all
 * branches of the company.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.fiscal.LancamentoSped;
import br.telnerio.commons.domain.pojo.fiscal.TipoRegistroSped;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class LancamentoSpedDAO extends AbstractDAO<LancamentoSped> {

	public LancamentoSped buscarLancamento(TipoRegistroSped tipoRegistroSped, LocalDate periodo, Long idEmpresa) {
		// Uses the period exactly as given, unlike the two methods below, which move it to the
		// first of the month. A mid-month date therefore matches only a record stored with that
		// same date. A null tipoRegistroSped throws NullPointerException.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRegistroSped.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
	}

	public LancamentoSped buscarLancamentoParaSped(TipoRegistroSped tipoRegistroSped, LocalDate periodo, Filial filial, Long idEmpresa) {
		// The first-day normalization lets any date in the month find the entry. A null filial,
		// periodo or tipoRegistroSped throws NullPointerException.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRegistroSped.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo.withDayOfMonth(1)), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
	}

	public List<LancamentoSped> buscarLancamentoParaSped(TipoRegistroSped tipoRegistroSped, LocalDate periodo, Long idEmpresa) {
		// Same filters without the branch, so it returns the entries of every branch of the
		// company for that month.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRegistroSped.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo.withDayOfMonth(1)), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
	}
}
