/*
 * Data access for scheduled price changes. It adds the search for schedules due to run
 * automatically and a period search over all products.
 */
package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.ProgramacaoAlteracaoPrecoCommonDAO;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusProgramacaoAlteracaoPreco;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProgramacaoAlteracaoPrecoDAO extends ProgramacaoAlteracaoPrecoCommonDAO {

	/** Programacoes agendadas, nao lancadas manualmente, com data programada ate a data informada. */
	public List<ProgramacaoAlteracaoPreco> buscaProgramacaoAlteracaoAutomatica(LocalDate data) {
		// All three conditions must hold: status equal to the int id of AGENDADO, another column
		// equal to 0, and a date column at or before data. Overdue schedules are therefore
		// included, not only those of that day. Results are ordered by a single column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusProgramacaoAlteracaoPreco.AGENDADO.getId().intValue()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0),
				new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
	}

	/** Programacoes do periodo na situacao informada, de todos os produtos. */
	public List<ProgramacaoAlteracaoPreco> buscarProgramacaoPorPeriodo(LocalDate dataInicial, LocalDate dataFinal,
			StatusProgramacaoAlteracaoPreco status) {
		// Delegates to the inherited four-argument search with null as the fourth argument.
		return buscarProgramacaoPorPeriodo(dataInicial, dataFinal, status, null);
	}
}
