/*
 * Answers two questions about the special regimes of a branch. One is whether another regime with
 * 0 in a second column already exists, counted through getQuantidadeRegistros. The other is which
 * single regime applies up to a date, fetched with buscarPor.
 */
package br.telnerio.commons.domain.dao.fiscal;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecial;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RegimeEspecialDAO extends AbstractDAO<RegimeEspecial> {

	public boolean filialJaPossuiRegimeEspecial(Long id, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		// outro regime ativo da filial: RegimeEspecialRN.validarObjeto passa o id do regime gravado (nulo na inclusao)
		if (id != null) {
			condicoes.add(new Condicao(CAMPO_ID, Operador.DIFERENTE, id));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		// Any count above zero returns true, so a single other matching regime of the branch is
		// enough to report a conflict.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public RegimeEspecial buscarRegimeEspecialSped(Long idFilial, LocalDate data) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// o regime ativo iniciado ate o inicio do periodo do SPED (GeradorSpedFiscal passa a data inicial)
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
		// Only an inclusive upper date bound is set. If data is the first day of the period, a
		// regime starting on that same day still matches.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
